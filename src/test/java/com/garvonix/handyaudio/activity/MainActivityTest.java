/*
 * Checks the home screen under Robolectric. The first test opens each screen from its button on a
 * fresh home screen, checking that each button records its index in Utilis.GalleryPosition and
 * finishes home; it then checks that every folder in Utilis.DIRECTORYNAME exists and that No in
 * the exit dialog keeps the screen. The second taps the recorder icon with real touch events and
 * shows that the screen opens only once the ripple has run through drawn frames. The third reports
 * missing storage with a toast and makes no folder.
 */
package com.garvonix.handyaudio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.garvonix.handyaudio.Phone;
import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Phone.setUp();
	}

	@Test
	public void homeScreenOpensEachScreenMakesTheFoldersAndAsksBeforeExit() {
		int[] entries = { R.id.btn_audio_cutter, R.id.btn_audio_recorder, R.id.btn_audio_merge,
				R.id.btn_audio_Gallery, R.id.btn_moreapps };
		Class<?>[] screens = { AudioCutterActivity.class, AudioRecorder.class, AudioMerge.class, Gallery.class,
				MoreAppActivity.class };
		// A new home screen per button, since each click finishes the one it was made on; i is
		// also the index the button must store.
		for (int i = 0; i < entries.length; i++) {
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertEquals(i, Utilis.GalleryPosition);
			assertTrue(main.isFinishing());
		}
		// Each folder must exist after the launches above.
		for (String folder : Utilis.DIRECTORYNAME) {
			assertTrue(folder, new File(Phone.SDCARD, folder).isDirectory());
		}

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// No closes the dialog and the screen does not finish.
		exit.findViewById(R.id.btnNo).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void tappingAnIconOpensItsScreenOnceTheRippleHasPlayed() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Lets the screen settle before the icon's position is read.
		Phone.idle(1000);
		int[] at = new int[2];
		main.findViewById(R.id.ripple_recorder).getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// Down and up at the same instant, 20 px inside the icon's top-left corner; nothing starts
		// yet because the ripple has to play first.
		main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 20, 0));
		assertEquals(null, shadowOf(main).peekNextStartedActivity());
		// The ripple finishes as the phone draws its frames
		Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 50; i++) {
			main.getWindow().getDecorView().draw(new Canvas(frame));
			Phone.idle(10);
		}
		assertEquals(AudioRecorder.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, Utilis.GalleryPosition);
	}

	@Test
	public void withoutStorageNoFolderIsMadeAndTheToastSaysSo() {
		// Storage is reported removed before the screen is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.setupActivity(MainActivity.class);
		assertEquals("No Sdcard", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Phone.SDCARD, Utilis.DIRECTORYNAME[0]).exists());
	}
}
