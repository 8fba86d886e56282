package com.garvonix.handyaudio;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Test helper: a phone with its storage mounted at one fixed folder, so that the paths Utilis
 * takes at class load stay valid from test to test; background tasks run at once. As on a phone, a
 * media player throws when it is called in a state that doesn't take the call.
 */
public class Phone {

	public static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

	/** The media players made since setUp. */
	public static final ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();

	public static void setUp() {
		deleteTree(SDCARD);
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(SDCARD.getPath()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
			players.add(player);
		});
	}

	/** How many of the players made since setUp are not released. */
	public static int unreleasedPlayers() {
		int count = 0;
		for (MediaPlayer player : players) {
			if (shadowOf(player).getState() != ShadowMediaPlayer.State.END) {
				count++;
			}
		}
		return count;
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Writes a song where the phone keeps it, and tells the player its length. */
	public static File song(String folder, String name, byte[] bytes, int durationMs) throws Exception {
		File f = new File(SDCARD, folder + "/" + name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
		playable(f.getPath(), durationMs);
		return f;
	}

	public static void playable(String path, int durationMs) {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)), info);
	}

	/**
	 * count MPEG-1 layer III mono frames, 128 kbit/s at 44100 Hz (417 bytes each), whose two
	 * granules carry the global_gain of gains[i % gains.length].
	 */
	public static byte[] mp3(int count, int... gains) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < count; i++) {
			byte[] frame = new byte[417];
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xFB;
			frame[2] = (byte) 0x90;
			frame[3] = (byte) 0xC0;
			frame[40] = (byte) i; // tells the frames apart
			int gain = gains.length == 0 ? 0 : gains[i % gains.length];
			// side information from byte 4: global_gain of granule 0 at bit 39, granule 1 at bit 98
			setBits(frame, 32 + 39, gain);
			setBits(frame, 32 + 98, gain);
			out.write(frame, 0, frame.length);
		}
		return out.toByteArray();
	}

	private static void setBits(byte[] b, int bit, int value) {
		for (int i = 0; i < 8; i++, bit++) {
			if ((value >> (7 - i) & 1) != 0) {
				b[bit / 8] |= (byte) (0x80 >> (bit % 8));
			}
		}
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	/** The texts shown under a view, in order. */
	public static void collectTexts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
