/*
 * Drives the merge screen through its UI under Robolectric. setUp puts two songs in the recorder
 * folder and creates the merge output folder. openSource and pickFromRecorderFolder tick songs by
 * clicking through the source popup and then the folder dialog. The tests check the toasts shown
 * for zero and one pick, and that a merge writes one file holding the picks' bytes in pick order.
 * They also check that an unreadable pick fails without output, that a missing folder shows its
 * empty label, and that swiping a row left exposes a delete button that removes it.
 */
package com.garvonix.handyaudio.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AudioMergeTest {

	private byte[] first, second;
	private AudioMerge merge;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		// Kept as fields because the merge test rebuilds the expected output from exactly these
		// bytes.
		first = Phone.mp3(3, 10);
		second = Phone.mp3(5, 20);
		// Both songs go into the recorder's folder, the only one pickFromRecorderFolder lists.
		Phone.song(Utilis.DIRECTORYNAME[1], "first.mp3", first, 3000);
		Phone.song(Utilis.DIRECTORYNAME[1], "second.mp3", second, 5000);
		// Made here so listFiles and list on it return arrays to count; on a missing directory
		// they return null.
		new File(Utilis.AudioMergeSdcard).mkdirs();
		merge = Robolectric.setupActivity(AudioMerge.class);
	}

	/** Select Audio, then the source popup's row: 1 the cutter's folder, 2 the recorder's. */
	private Dialog openSource(int row) {
		merge.findViewById(R.id.btn_select_music).performClick();
		// The source chooser is a PopupWindow rather than a Dialog, so it is reached through the
		// application's shadow; only the folder screen opened by the row click comes from
		// ShadowDialog.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView sources = (ListView) popup.findViewById(R.id.listView_selectmusic);
		// The position and id passed are both the row number.
		sources.performItemClick(null, row, row);
		return ShadowDialog.getLatestDialog();
	}

	/** The recorder folder, then a tick for each name in order, and Done. */
	private void pickFromRecorderFolder(String... names) {
		Dialog folder = openSource(2);
		ListView files = (ListView) folder.findViewById(R.id.listview_SelectMusic);
		for (String name : names) {
			// Each row is built fresh with getView and matched by its shown name, so a name the
			// folder lacks ticks nothing, and ticks follow the order of the names argument.
			for (int i = 0; i < files.getAdapter().getCount(); i++) {
				View row = files.getAdapter().getView(i, null, files);
				if (((TextView) row.findViewById(R.id.txt_songname)).getText().toString().equals(name)) {
					row.findViewById(R.id.chk_box).performClick();
				}
			}
		}
		// Done closes the folder dialog and carries the ticked files into the merge list.
		folder.findViewById(R.id.btn_done).performClick();
	}

	@Test
	public void twoTickedFilesMergeIntoOneWithTheirBytesInOrder() throws Exception {
		// The same merge button is pressed with zero, one and then two picks, so each guard is met
		// in turn.
		merge.findViewById(R.id.li_btn_merge).performClick();
		assertEquals("Please Select Audio", ShadowToast.getTextOfLatestToast());
		pickFromRecorderFolder("second.mp3");
		merge.findViewById(R.id.li_btn_merge).performClick();
		assertEquals("1 item Cannot Merge", ShadowToast.getTextOfLatestToast());

		// A second pick adds to the list rather than replacing it: the count becomes 2, with
		// second.mp3 picked before first.mp3.
		pickFromRecorderFolder("first.mp3");
		ListView list = (ListView) merge.findViewById(R.id.listview_merge);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		// Lets the rows' length lookups run before the open players are counted.
		Phone.idle(100);
		// the rows read their lengths with players that they let go; the screen keeps its own
		assertEquals(1, Phone.unreleasedPlayers());
		merge.findViewById(R.id.li_btn_merge).performClick();
		Phone.idle(100);
		assertEquals("Merge Audio Successfully", ShadowToast.getTextOfLatestToast());
		File[] merged = new File(Utilis.AudioMergeSdcard).listFiles();
		assertEquals(1, merged.length);
		// The expected file is second's bytes followed by first's, the order in which they were
		// ticked, not the order of their names.
		ByteArrayOutputStream both = new ByteArrayOutputStream();
		both.write(second);
		both.write(first);
		assertArrayEquals(both.toByteArray(), Files.readAllBytes(merged[0].toPath()));
	}

	@Test
	public void aSourceThatCantBeReadFailsTheMergeAndAMissingFolderShowsEmpty() {
		// A directory shows in the folder list like a song but cannot be read as audio, so ticking
		// it makes the merge fail.
		new File(Utilis.AudioRecorderSdCardaph, "old takes").mkdir();
		pickFromRecorderFolder("first.mp3", "old takes");
		merge.findViewById(R.id.li_btn_merge).performClick();
		Phone.idle(100);
		assertEquals("Merge Audio Not Successfully", ShadowToast.getTextOfLatestToast());
		// A failed merge leaves no partial file behind in the output folder.
		assertEquals(0, new File(Utilis.AudioMergeSdcard).list().length);

		// the cutter's folder is made by the home screen, which this test skips
		Dialog folder = openSource(1);
		// An absent folder shows the centre label in place of its list.
		assertEquals(View.VISIBLE, folder.findViewById(R.id.label_center).getVisibility());
		assertEquals(View.GONE, folder.findViewById(R.id.listview_SelectMusic).getVisibility());
	}

	@Test
	public void aRowSwipedLeftAndItsDeleteTappedLeavesTheList() {
		pickFromRecorderFolder("first.mp3", "second.mp3");
		ListView list = (ListView) merge.findViewById(R.id.listview_merge);
		Phone.idle(100);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// y is the middle of row 0 in the list's own coordinates, so every event lands on that
		// row.
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// The finger moves from x 250 to 100, a 150-pixel swipe to the left in two steps over 60
		// ms.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, y, 0));
		// Each row holds its visible content as child 0 and, as child 1, a group whose first child
		// is the delete button behind it.
		View delete = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		// After the swipe the content sits left by exactly the button's width, within half a
		// pixel, which uncovers it.
		assertEquals(-delete.getWidth(), row.getChildAt(0).getTranslationX(), 0.5f);
		delete.performClick();
		assertEquals(1, list.getAdapter().getCount());
		Phone.idle(100);
		// The remaining first row is second.mp3, so it was the swiped row that left, not another.
		TextView name = (TextView) list.getChildAt(0).findViewById(R.id.txt_songname);
		assertEquals("second.mp3", name.getText().toString());
		// Rules out the translation check above passing as 0 against 0.
		assertTrue(delete.getWidth() > 0);
	}
}
