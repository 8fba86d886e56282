/*
 * Sends one form-encoded POST and returns the whole reply body as UTF-8 text. The body is built
 * from the name-value pairs and written to the connection, and then the response is read to its
 * end in 4096-byte chunks. Any failure is logged and turned into a null return, so callers must
 * check for null; this covers a bad URL, an unreachable host and an unencodable pair.
 */
package com.garvonix.handyaudio.Utility;

import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class JsonParse {

	/**
	 * POSTs the params form-encoded and returns the response's body, null when the server can't be
	 * reached.
	 */
	public static String getJsonResponse(String url, List<NameValuePair> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Both name and value are URL-encoded so that an '&' or '=' inside them can't
				// split a pair; for example, the pairs (a, "x y") and (b, "1&2") give
				// a=x+y&b=1%262.
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws here for error statuses such as 404, so those replies also
			// end in the catch and return null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			connection.disconnect();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.e("JsonParse", e.toString());
			return null;
		}
	}
}
