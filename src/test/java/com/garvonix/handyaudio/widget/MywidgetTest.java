/*
 * Drives the home-screen widget under Robolectric: a test saves songs, sends the broadcast that
 * the exit dialog sends, and then taps widget buttons. Each tap goes through tap, which checks
 * that the click started MediaplayerService and runs that intent in one service instance kept for
 * the whole test. It then copies the service's RemoteViews onto the widget so that shown can read
 * the labels back. The service's Mplayer field gives the test the player, so it can check play,
 * pause and position.
 */
package com.garvonix.handyaudio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.garvonix.handyaudio.Phone;
import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;
import com.garvonix.handyaudio.service.MediaplayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MywidgetTest {

	private Application app;
	private ShadowAppWidgetManager widgets;
	private int widgetId;
	private ServiceController<MediaplayerService> service;

	@Before
	public void setUp() {
		Phone.setUp();
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Places one widget of this provider with its initial layout; widgetId then addresses it
		// in every later view lookup.
		widgetId = widgets.createWidget(Mywidget.class, R.layout.init_widget);
	}

	/** A tap on a widget button; the service that its intent starts handles it. */
	private void tap(int button) {
		widgets.getViewFor(widgetId).findViewById(button).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MediaplayerService.class.getName(), started.getComponent().getClassName());
		// The service is built and created only on the first tap, so later taps reach the same
		// instance and its player keeps its state from one tap to the next.
		if (service == null) {
			service = Robolectric.buildService(MediaplayerService.class, started).create();
		}
		service.withIntent(started).startCommand(0, 1);
		// Robolectric's widget manager drops updates addressed by provider, so the test applies
		// the service's update to the widget as the home screen would
		RemoteViews update = ReflectionHelpers.getField(service.get(), "remoteViews");
		update.reapply(app, widgets.getViewFor(widgetId));
	}

	private String shown(int id) {
		return ((TextView) widgets.getViewFor(widgetId).findViewById(id)).getText().toString();
	}

	@Test
	public void widgetPlaysStopsAndStepsThroughTheSavedSongs() throws Exception {
		// Saved in the first directory, so it is the first song played; its 65000 ms length should
		// show as 1.05, one minute and five seconds.
		Phone.song(Utilis.DIRECTORYNAME[0], "cut.mp3", Phone.mp3(3), 65000);
		Phone.song(Utilis.DIRECTORYNAME[1], "take.mp3", Phone.mp3(3), 7000);
		// the exit dialog's Yes sends this broadcast before the app ends
		Utilis.SendBroadcastAddDeleteFile(app);
		// Gives the broadcast time to be handled before the first tap.
		Phone.idle(100);

		tap(R.id.img_widget_play);
		MediaPlayer player = ReflectionHelpers.getField(service.get(), "Mplayer");
		assertTrue(player.isPlaying());
		assertEquals("cut.mp3", shown(R.id.txt_widget_songname));
		assertEquals("1.05", shown(R.id.txt_widget_songLength));
		Phone.idle(3000);
		tap(R.id.img_widget_play);
		assertEquals(false, player.isPlaying());
		Phone.idle(3000);
		// play goes on from where the pause left the song
		tap(R.id.img_widget_play);
		assertTrue(player.isPlaying());
		// Only the first 3000 ms of playing count: the 3000 ms spent paused leave the position
		// where the pause left it.
		assertEquals(3000, player.getCurrentPosition());
		tap(R.id.img_widget_play);

		// Next is tapped with the player paused, and it must still start playback of the following
		// song.
		tap(R.id.img_widget_next);
		assertTrue(player.isPlaying());
		assertEquals("take.mp3", shown(R.id.txt_widget_songname));
		// With two songs saved, a second next wraps back to the first song.
		tap(R.id.img_widget_next);
		assertEquals("cut.mp3", shown(R.id.txt_widget_songname));
	}

	@Test
	public void withNoSavedSongTheWidgetSaysSo() {
		Utilis.SendBroadcastAddDeleteFile(app);
		Phone.idle(100);
		tap(R.id.img_widget_play);
		// No file was saved before the broadcast, so the name label shows this message in place of
		// a song name.
		assertEquals("No Audio Found", shown(R.id.txt_widget_songname));
	}
}
