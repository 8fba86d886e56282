package com.garvonix.handyaudio.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvonix.handyaudio.Phone;
import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioCutterActivityTest {

	private byte[] song;
	private AudioCutterActivity cutter;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		// 100 frames of 1152 samples at 44100 Hz
		song = Phone.mp3(100);
		Phone.song(Utilis.DIRECTORYNAME[0], "song.mp3", song, 2612);
		Phone.song(Utilis.DIRECTORYNAME[0], "notes.txt", "not audio".getBytes(), 0);
		cutter = Robolectric.setupActivity(AudioCutterActivity.class);
	}

	/** Select Audio, the cutter folder's row, then a tap on the named file. */
	private void load(String name) {
		cutter.findViewById(R.id.btn_select_music).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.findViewById(R.id.listView_selectmusic)).performItemClick(null, 1, 1);
		Dialog folder = ShadowDialog.getLatestDialog();
		ListView files = (ListView) folder.findViewById(R.id.listview_SelectMusic);
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			View row = files.getAdapter().getView(i, null, files);
			if (((TextView) row.findViewById(R.id.txt_songname)).getText().toString().equals(name)) {
				row.findViewById(R.id.linear_main).performClick();
			}
		}
		assertFalse(folder.isShowing());
		Phone.idle(100);
	}

	private String text(int id) {
		return ((TextView) cutter.findViewById(id)).getText().toString();
	}

	/** A finger on the marker, moved to a place on the waveform. */
	private void drag(int marker, float toWaveformX) {
		int[] from = new int[2], to = new int[2];
		cutter.findViewById(marker).getLocationInWindow(from);
		cutter.findViewById(R.id.waveform).getLocationInWindow(to);
		long now = SystemClock.uptimeMillis();
		cutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from[0] + 5, from[1] + 5, 0));
		cutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, to[0] + toWaveformX, from[1] + 5, 0));
		cutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, to[0] + toWaveformX, from[1] + 5, 0));
	}

	@Test
	public void cutterLoadsASongAndTrimsTheSelectedFrames() throws Exception {
		load("notes.txt");
		assertEquals(cutter.getString(R.string.read_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, cutter.findViewById(R.id.label_center).getVisibility());

		load("song.mp3");
		assertEquals(View.VISIBLE, cutter.findViewById(R.id.waveform).getVisibility());
		assertEquals(View.GONE, cutter.findViewById(R.id.label_center).getVisibility());
		assertEquals("0.00", text(R.id.starttext));
		assertEquals("2.61", text(R.id.endtext));
		assertEquals("2.61 sec", text(R.id.info));

		// the start marker dragged to the middle of the waveform, the end marker before it
		int width = cutter.findViewById(R.id.waveform).getWidth();
		assertTrue(width > 0);
		drag(R.id.startmarker, width / 2f);
		assertEquals("1.31", text(R.id.starttext));
		drag(R.id.endmarker, 0);
		assertEquals("1.31", text(R.id.endtext));

		// frames 19 to 38 by typing their times
		((EditText) cutter.findViewById(R.id.starttext)).setText("0.5");
		((EditText) cutter.findViewById(R.id.endtext)).setText("1");
		assertEquals("0.50 sec", text(R.id.info));
		// Play plays the selection and stops at its end
		cutter.findViewById(R.id.play).performClick();
		MediaPlayer mp = ReflectionHelpers.getField(cutter, "mediaplayer");
		assertTrue(mp.isPlaying());
		Phone.idle(1000);
		assertFalse(mp.isPlaying());
		assertTrue(mp.getCurrentPosition() > 950 && mp.getCurrentPosition() < 1100);

		cutter.findViewById(R.id.li_btn_trim).performClick();
		Phone.idle(100);
		File[] trimmed = new File(Utilis.AudioTrimSdcard).listFiles((dir, name) -> !name.startsWith("song") && name.endsWith(".mp3"));
		assertEquals(1, trimmed.length);
		assertArrayEquals(Arrays.copyOfRange(song, 19 * 417, 38 * 417), Files.readAllBytes(trimmed[0].toPath()));
		// the trim is loaded in its place
		assertEquals("0.50", text(R.id.endtext));

		cutter.findViewById(R.id.li_btn_save).performClick();
		Dialog save = ShadowDialog.getLatestDialog();
		((EditText) save.findViewById(R.id.edt_name)).setText("clip");
		save.findViewById(R.id.btn_ok).performClick();
		assertFalse(trimmed[0].exists());
		cutter.findViewById(R.id.btn_back).performClick();
		assertTrue(new File(Utilis.AudioTrimSdcard, "clip.mp3").exists());
		assertEquals(MainActivity.class.getName(), shadowOf(cutter).getNextStartedActivity().getComponent().getClassName());
	}
}
