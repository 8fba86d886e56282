/*
 * Drives the gallery screen under Robolectric. open() sets the static Utilis.GalleryPosition
 * before launch; that choice sets which folders are listed and which screen back returns to. setUp
 * places a ten-second song in the cutter's folder, and a short song plus a text file in the merge
 * folder. The first test plays a row, converts one to a byte-identical copy with a share chooser,
 * sets another as the alarm sound, and deletes a row by swipe and confirm. The second lists only
 * the merge folder's song, goes back to the merge screen and shows the empty label once that song
 * is gone.
 */
package com.garvonix.handyaudio.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garvonix.handyaudio.Phone;
import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	private byte[] tenSeconds;
	private File cut, merged;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		// 383 frames of 1152 samples at 44100 Hz: ten seconds
		tenSeconds = Phone.mp3(383);
		cut = Phone.song(Utilis.DIRECTORYNAME[0], "cut.mp3", tenSeconds, 10000);
		// A 5-unit song registered as 130 ms; notes.txt beside it has no audio and is left out of
		// every listing below.
		merged = Phone.song(Utilis.DIRECTORYNAME[2], "merged.mp3", Phone.mp3(5), 130);
		Phone.song(Utilis.DIRECTORYNAME[2], "notes.txt", new byte[3], 0);
	}

	private Gallery open(int position) {
		// Set before launch, since the screen reads it while it is being created.
		Utilis.GalleryPosition = position;
		Gallery gallery = Robolectric.setupActivity(Gallery.class);
		// Gives the list time to fill before rows are read.
		Phone.idle(100);
		return gallery;
	}

	private View row(Gallery gallery, int index) {
		ListView list = (ListView) gallery.findViewById(R.id.listView_gallery);
		// Each list child wraps the row content as child 0, with the delete button's group as
		// child 1.
		return ((ViewGroup) list.getChildAt(index)).getChildAt(0);
	}

	@Test
	public void galleryListsPlaysConvertsAndDeletesTheSongs() throws Exception {
		Gallery gallery = open(3);
		ListView list = (ListView) gallery.findViewById(R.id.listView_gallery);
		// Position 3 lists both folders' songs, two in all, and skips the text file.
		assertEquals(2, list.getAdapter().getCount());

		row(gallery, 0).findViewById(R.id.img_playicon).performClick();
		assertEquals(MusicPlayer.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
		// The play icon hands the song's path over through the static Utilis.Soundpath.
		assertEquals(cut.getPath(), Utilis.Soundpath);

		// Convert writes the whole ten seconds, then offers to share
		row(gallery, 0).findViewById(R.id.img_dropbox).performClick();
		Dialog formats = ShadowDialog.getLatestDialog();
		ListView formatList = (ListView) formats.findViewById(R.id.listview_audio);
		// Format row 0 writes a copy into HandyAudio on the sdcard; its bytes must match all ten
		// seconds of the source.
		formatList.performItemClick(null, 0, 0);
		assertEquals("Successfully", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(tenSeconds, Files.readAllBytes(new File(Phone.SDCARD, "HandyAudio/cut.mp3").toPath()));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());

		row(gallery, 1).findViewById(R.id.img_email).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 of the list makes the file the default alarm sound; read back through the content
		// resolver, its bytes must equal merged.mp3's.
		shadowOf(types).clickOnItem(2);
		assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
		Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(gallery, RingtoneManager.TYPE_ALARM);
		InputStream in = gallery.getContentResolver().openInputStream(alarm);
		assertArrayEquals(Files.readAllBytes(merged.toPath()), in.readAllBytes());
		in.close();

		View item = row(gallery, 1);
		// y is taken from the list child, the item's parent, because the item's own top is
		// relative to that parent.
		float y = ((View) item.getParent()).getTop() + item.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A 200-pixel swipe to the left, from x 250 to 50.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 50, y, 0));
		((ViewGroup) ((ViewGroup) item.getParent()).getChildAt(1)).getChildAt(0).performClick();
		// Delete first asks; only btnYes removes the file and its row.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		assertFalse(merged.exists());
		assertEquals(1, list.getAdapter().getCount());

		gallery.findViewById(R.id.btn_back).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aScreensGalleryListsItsOwnFolderAndGoesBackToIt() {
		Gallery gallery = open(2);
		ListView list = (ListView) gallery.findViewById(R.id.listView_gallery);
		assertEquals(1, list.getAdapter().getCount());
		gallery.findViewById(R.id.btn_back).performClick();
		assertEquals(AudioMerge.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

		// With its only song gone the merge folder is empty, so the label replaces the list.
		merged.delete();
		gallery = open(2);
		assertEquals(View.GONE, gallery.findViewById(R.id.listView_gallery).getVisibility());
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.label_center).getVisibility());
	}
}
