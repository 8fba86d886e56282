/*
 * Drives the recorder screen under Robolectric. record() starts, pauses, resumes and stops a take
 * through the recorder dialog, reading the private fields myRecorder and LastRecorderpath by
 * reflection. Before Stop it fills the take's file with test audio that plays for 10 s. One test
 * plays the take, checks the times shown, rejects a typed extension on save, renames the take and
 * goes home. The other leaves for the gallery without saving and checks that the take is deleted
 * and that no player is left unreleased after destroy.
 */
package com.garvonix.handyaudio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaRecorder;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvonix.handyaudio.Phone;
import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

	@Before
	public void setUp() {
		Phone.setUp();
		// Made here because the home screen, which creates the folders, is never launched.
		new File(Utilis.AudioRecorderSdCardaph).mkdirs();
	}

	/** Record, pause and resume, then Stop; the phone's recorder has written the take by then. */
	private String record(AudioRecorder recorder) throws Exception {
		recorder.findViewById(R.id.li_btn_record).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// One button toggles through the steps: the first click starts, the second pauses and the
		// third resumes.
		dialog.findViewById(R.id.btn_recorder_audio).performClick();
		MediaRecorder started = ReflectionHelpers.getField(recorder, "myRecorder");
		dialog.findViewById(R.id.btn_recorder_audio).performClick();
		dialog.findViewById(R.id.btn_recorder_audio).performClick();
		// the take goes on in the same recorder, which a new one would write over
		assertSame(started, ReflectionHelpers.getField(recorder, "myRecorder"));
		// The take's path is read only after recording starts, then overwritten with 20 units of
		// mp3 data registered as lasting 10000 ms, so playback shows a 10 s length.
		String take = ReflectionHelpers.getField(recorder, "LastRecorderpath");
		FileOutputStream out = new FileOutputStream(take);
		out.write(Phone.mp3(20));
		out.close();
		Phone.playable(take, 10000);
		dialog.findViewById(R.id.btn_stop_audio).performClick();
		// Stop must also dismiss the recorder dialog.
		assertFalse(dialog.isShowing());
		return take;
	}

	@Test
	public void recordPlaySaveUnderATypedNameAndGoBack() throws Exception {
		AudioRecorder recorder = Robolectric.setupActivity(AudioRecorder.class);
		String take = record(recorder);
		assertTrue(take.startsWith(Utilis.AudioRecorderSdCardaph) && take.endsWith(".mp3"));

		recorder.findViewById(R.id.btn_play).performClick();
		// After 5.5 s of the 10 s take, elapsed shows "0.05" and the total "0.10"; the seek bar
		// gets only a lower bound, not an exact value.
		Phone.idle(5500);
		assertEquals("0.05", ((TextView) recorder.findViewById(R.id.txt_audioplayrearfront)).getText().toString());
		assertEquals("0.10", ((TextView) recorder.findViewById(R.id.txt_audioplayrearsecond)).getText().toString());
		assertTrue(((SeekBar) recorder.findViewById(R.id.seekBar_recorder)).getProgress() >= 40);
		// A second click on play toggles playback off before the save.
		recorder.findViewById(R.id.btn_play).performClick();

		recorder.findViewById(R.id.li_btn_Save).performClick();
		Dialog save = ShadowDialog.getLatestDialog();
		((EditText) save.findViewById(R.id.edt_name)).setText("a.mp3");
		save.findViewById(R.id.btn_ok).performClick();
		assertEquals("Extenstion Not Allow", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(take).exists());
		((EditText) save.findViewById(R.id.edt_name)).setText("first take");
		save.findViewById(R.id.btn_ok).performClick();
		assertFalse(new File(take).exists());
		assertTrue(new File(Utilis.AudioRecorderSdCardaph, "first take.mp3").exists());

		recorder.findViewById(R.id.btn_back).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(recorder).getNextStartedActivity().getComponent().getClassName());
		// A saved take survives leaving the screen, unlike the unsaved one in the next test.
		assertTrue(new File(Utilis.AudioRecorderSdCardaph, "first take.mp3").exists());
	}

	@Test
	public void aTakeThatWasNotSavedIsDeletedOnTheWayOutAndThePlayerIsReleased() throws Exception {
		// The controller is kept so the test can run pause, stop and destroy itself.
		ActivityController<AudioRecorder> screen = Robolectric.buildActivity(AudioRecorder.class).setup();
		AudioRecorder recorder = screen.get();
		String take = record(recorder);
		// Playback is started first so there is a live player for destroy to release.
		recorder.findViewById(R.id.btn_play).performClick();
		recorder.findViewById(R.id.li_btn_gallery).performClick();
		assertFalse(new File(take).exists());
		assertEquals(Gallery.class.getName(), shadowOf(recorder).getNextStartedActivity().getComponent().getClassName());
		screen.pause().stop().destroy();
		assertEquals(0, Phone.unreleasedPlayers());
		// Runs whatever is still queued on the main looper after destroy while the test is still
		// live.
		Phone.idle(2000);
	}
}
