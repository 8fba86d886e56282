// Stand-in for the maker's more-apps server, which can't be had: it answers the app's
// Constant.MOREAPP_URL (http://127.0.0.1:8642/moreapps) with {"Status":"Success","Data":[...]}
// built from the catalogue apps.json beside it, and serves the placeholder images in images/.
// Run: java stubs/moreapps/MoreAppsServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class MoreAppsServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		Path folder = Path.of("stubs/moreapps");
		String images = "http://127.0.0.1:" + port + "/images/";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/moreapps", exchange -> {
			exchange.getRequestBody().readAllBytes();
			// Each app of the catalogue gets the address of its image folder
			String apps = Files.readString(folder.resolve("apps.json")).trim()
					.replace("{", "{\"ImagePath\":\"" + images + "\",");
			send(exchange, 200, "application/json", ("{\"Status\":\"Success\",\"Data\":" + apps + "}")
					.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/images/", exchange -> {
			Path image = folder.resolve("images").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
			if (Files.isRegularFile(image)) {
				send(exchange, 200, "image/png", Files.readAllBytes(image));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		System.out.println("More-apps stand-in listening on " + port);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
