/*
 * Drives the music player under Robolectric. setUp fills Utilis.arsongmodel with three 20-second
 * songs and starts on the second, as the gallery would, with setup() running it through resume.
 * playing() names the song by the shadow player's data source; title, playIcon and flip read the
 * title, the icon and make a centre tap through the decor view. Tests cover play and pause, next
 * and previous with wraparound, moving on at a song's end, and the flipped list's highlight and
 * row clicks. They also cover resuming at the same position after leaving, releasing the player on
 * destroy, and going back to the gallery when the song cannot load.
 */
package com.garvonix.handyaudio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvonix.handyaudio.Model.SongDetailModel;
import com.garvonix.handyaudio.Phone;
import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

	/**
	 * Shared with Utilis.arsongmodel, so the player steps through exactly these three.
	 */
	private final ArrayList<SongDetailModel> songs = new ArrayList<SongDetailModel>();
	private ActivityController<MusicPlayer> screen;
	private MusicPlayer player;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		for (String name : new String[] { "one.mp3", "two.mp3", "three.mp3" }) {
			// Each song is registered as 20000 ms, shown on screen as "0.20".
			File f = Phone.song(Utilis.DIRECTORYNAME[1], name, Phone.mp3(3), 20000);
			SongDetailModel song = new SongDetailModel();
			song.setSongname(name);
			song.setSongpath(f.getPath());
			songs.add(song);
		}
		// as the gallery's play icon on the second row leaves them
		Utilis.arsongmodel = songs;
		Utilis.SelectSongPosition = 1;
		Utilis.Soundpath = songs.get(1).getSongpath();
		// setup() runs create through resume, so song two is already playing when each test
		// starts.
		screen = Robolectric.buildActivity(MusicPlayer.class).setup();
		player = screen.get();
	}

	private String playing() {
		MediaPlayer mp = ReflectionHelpers.getField(player, "mediaplayer");
		assertTrue(mp.isPlaying());
		// Maps the data source back to a song by its path; anything but one or two reads as
		// "three", so it only tells these three apart.
		return shadowOf(mp).getDataSource().equals(DataSource.toDataSource(songs.get(0).getSongpath())) ? "one"
				: shadowOf(mp).getDataSource().equals(DataSource.toDataSource(songs.get(1).getSongpath())) ? "two"
						: "three";
	}

	private String title() {
		return ((TextView) player.findViewById(R.id.title_mplayer)).getText().toString();
	}

	private int playIcon() {
		// Tells play from pause by the resource the button's left drawable was made from.
		return shadowOf(((Button) player.findViewById(R.id.btn_playSong)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	// A finger's tap on the button's middle
	private void flip(int button) {
		View view = player.findViewById(button);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The tap goes to the button's centre in window coordinates and through the decor view, so
		// it passes the whole view tree, as a finger's would.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View decor = player.getWindow().getDecorView();
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		// One second lets the flip finish before visibilities are checked.
		Phone.idle(1000);
	}

	@Test
	public void playerPlaysPausesStepsFlipsToTheListAndGoesBack() {
		assertFalse(player.isFinishing());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals("two", playing());
		// The title starts as "two", without extension, while after a step it shows "three.mp3".
		assertEquals("two", title());
		assertEquals("0.20", ((TextView) player.findViewById(R.id.txt_audioplayrearsecond_musicplayer)).getText().toString());
		Phone.idle(3500);
		// After 3.5 s of play, the elapsed time has moved off zero.
		assertNotEquals("0.00", ((TextView) player.findViewById(R.id.txt_audioplayrearfront_musicplayer)).getText().toString());

		player.findViewById(R.id.btn_playSong).performClick();
		MediaPlayer mp = ReflectionHelpers.getField(player, "mediaplayer");
		assertFalse(mp.isPlaying());
		assertEquals(R.drawable.play_icon_color, playIcon());
		player.findViewById(R.id.btn_playSong).performClick();
		assertEquals(R.drawable.pause_icon_color, playIcon());

		// Next goes from three to one, and previous from one goes back to three.
		player.findViewById(R.id.btn_nextSong).performClick();
		assertEquals("three", playing());
		assertEquals("three.mp3", title());
		player.findViewById(R.id.btn_nextSong).performClick();
		assertEquals("one", playing());
		player.findViewById(R.id.btn_preSong).performClick();
		assertEquals("three", playing());
		// a song's end moves on to the next
		Phone.idle(21000);
		assertEquals("one", playing());

		flip(R.id.btn_filp);
		assertEquals(View.GONE, player.findViewById(R.id.linear_flipfirstview).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.linear_flipsecondview).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.btn_filp_music).getVisibility());
		ListView list = (ListView) player.findViewById(R.id.listview_musicplayer);
		// the rows read their lengths with players that they let go
		assertEquals(1, Phone.unreleasedPlayers());
		// the playing song's row shows darker than the next
		View decor = player.getWindow().getDecorView();
		// The whole window is drawn, then the pixels 2 px inside each row's top-left corner are
		// compared: the playing row's green channel must be more than 16 below the next row's.
		Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(frame));
		int[] row = new int[2];
		list.getChildAt(0).getLocationInWindow(row);
		int playingRow = frame.getPixel(row[0] + 2, row[1] + 2);
		list.getChildAt(1).getLocationInWindow(row);
		assertTrue(Color.green(playingRow) < Color.green(frame.getPixel(row[0] + 2, row[1] + 2)) - 16);
		// A click on the list's row 1 plays song two.
		list.performItemClick(null, 1, 1);
		assertEquals("two", playing());
		flip(R.id.btn_filp_music);
		assertEquals(View.VISIBLE, player.findViewById(R.id.linear_flipfirstview).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.linear_flipsecondview).getVisibility());

		player.findViewById(R.id.btn_back_mplayer).performClick();
		assertFalse(mp.isPlaying());
		assertEquals(Gallery.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSongGoesOnAfterTheScreenIsLeftAWhileAndItsPlayerIsReleasedAtTheEnd() {
		Phone.idle(3000);
		MediaPlayer mp = ReflectionHelpers.getField(player, "mediaplayer");
		// Pause and stop only, no destroy; the position is taken before five idle seconds.
		screen.pause().stop();
		int left = mp.getCurrentPosition();
		Phone.idle(5000);
		screen.restart().start().resume();
		assertEquals("two", playing());
		// Within 100 ms of where it was left: the position did not move while the screen was
		// stopped, and play resumes from there.
		assertEquals(left, mp.getCurrentPosition(), 100);
		// the seek bar moves on again, in hundredths of the 20 s song
		Phone.idle(2000);
		// ms over 200 gives hundredths of 20 s: a 3000 ms position is 15, which the progress must
		// pass after two more seconds.
		assertTrue(((SeekBar) player.findViewById(R.id.seekBar_musicplayer)).getProgress() > left / 200);

		screen.pause().stop().destroy();
		assertEquals(0, Phone.unreleasedPlayers());
		Phone.idle(2000);
	}

	@Test
	public void aSongThatCantBeLoadedSendsTheUserBackToTheGallery() {
		// A path to a file that is never created.
		Utilis.Soundpath = new File(Phone.SDCARD, "gone.mp3").getPath();
		// Only create() runs, which is enough here since the screen finishes during it.
		MusicPlayer broken = Robolectric.buildActivity(MusicPlayer.class).create().get();
		// a screen that finishes in onCreate is not resumed
		assertTrue(broken.isFinishing());
		assertEquals("Can Not Play Audio", ShadowToast.getTextOfLatestToast());
		assertEquals(Gallery.class.getName(), shadowOf(broken).getNextStartedActivity().getComponent().getClassName());
	}
}
