package com.garvonix.handyaudio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Test helper: a phone with its storage mounted at one fixed folder, so the paths that Utilis
 * takes at class load stay valid from test to test.
 */
public class Phone {

	public static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

	public static void mountStorage() {
		deleteTree(SDCARD);
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(SDCARD.getPath()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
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
