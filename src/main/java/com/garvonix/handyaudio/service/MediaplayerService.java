/*
 * Plays the widget's song list in the background and mirrors the playing state on the home-screen
 * widget. onCreate loads the list from the "json" string in the widget preferences, which
 * AddorDeleteFileReceiver writes. Each start command reads the saved index "counter". A "play"
 * action starts or toggles playback, and any other action skips ahead. A song that finishes also
 * moves to the next one. playSong wraps the index, saves it, prepares and starts the player, then
 * calls WidgetUpdate, which flips isplay and the play/pause icon together.
 */
package com.garvonix.handyaudio.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvonix.handyaudio.Model.SongDetailModel;
import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;
import com.garvonix.handyaudio.widget.Mywidget;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

// this Service is for the Button widget to play the song.

public class MediaplayerService extends Service implements
		MediaPlayer.OnCompletionListener {
	/**
	 * Index into details. It is saved to preferences so the position survives a restart of the
	 * service.
	 */
	private int counter = 0;
	/**
	 * WidgetUpdate flips this on every call. True means the widget shows the pause icon.
	 */
	private boolean isplay = false;
	/**
	 * Stays empty until playSong reaches setDataSource, so onStartCommand can tell the first tap.
	 */
	public String SongName = "";
	private List<SongDetailModel> details;
	private MediaPlayer Mplayer;
	RemoteViews remoteViews;
	ComponentName watchWidget;
	AppWidgetManager appWidgetManager;
	private SharedPreferences shared;
	private SharedPreferences sharedsong;
	private SharedPreferences.Editor editor;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		details = new ArrayList<SongDetailModel>();
		details.clear();
		shared = Utilis.WidgetSharedPrefrence(this);
		sharedsong = Utilis.SongPositionSharedPrefrence(this);
		editor = sharedsong.edit();
		Gson gson = new Gson();
		String json = shared.getString("json", "");
		Type collectionType = new TypeToken<List<SongDetailModel>>() {
		}.getType();
		// Gson returns null for the empty default string, so details may be null; playSong checks
		// for that.
		details = gson.fromJson(json, collectionType);
		Mplayer = new MediaPlayer();
		appWidgetManager = AppWidgetManager.getInstance(this);
		remoteViews = new RemoteViews(getPackageName(), R.layout.init_widget);
		watchWidget = new ComponentName(this, Mywidget.class);
		Mplayer.setOnCompletionListener(this);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			String action = intent.getStringExtra("action");
			// Re-read on every command, so the index saved by playSong takes precedence over the
			// in-memory value.
			counter = sharedsong.getInt("counter", 0);
			if (action.equalsIgnoreCase("play")) {
				// The first tap loads the song; later taps pause it and go on from where it paused
				if (SongName.equals("")) {
					playSong(counter);
				} else {
					// Trace: the first tap plays the song and sets isplay to true. The second tap
					// skips start(), and WidgetUpdate pauses the player and sets isplay to false.
					// The third tap calls start(), and WidgetUpdate sets isplay back to true.
					if (!isplay) {
						Mplayer.start();
					}
					WidgetUpdate(this);
				}
			} else {
				// Cleared so the WidgetUpdate inside playSong shows the pause icon and does not
				// pause the new song.
				isplay = false;
				counter++;
				playSong(counter);
			}
		} catch (Exception e) {

		}
		return START_STICKY;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Moving ahead on completion makes the list play through without taps.
		counter++;
		isplay = false;
		playSong(counter);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stop is called only while playing, and release then frees the player.
		if (Mplayer.isPlaying()) {
			Mplayer.stop();
		}
		Mplayer.release();
	}

	public void playSong(int songIndex) {
		// Play song
		if (details != null) {
			if (details.size() > 0) {
				// wrap around past the end of the list
				if (songIndex >= details.size()) {
					songIndex = 0;
					counter = 0;
				}
				// The index is saved before preparing, so a file that fails to prepare still
				// advances the saved position.
				AddPositiontoSharedPreference(songIndex);
				try {
					// Reset returns a used player to idle, since setDataSource needs that state.
					Mplayer.reset();
					Mplayer.setDataSource(details.get(songIndex).getSongpath());
					SongName = details.get(songIndex).getSongname();
					// Prepare runs synchronously, so start() can follow at once.
					Mplayer.prepare();
					Mplayer.start();
					WidgetUpdate(this);
				} catch (Exception e) {
					Log.e("Error in mediaplyer", e.toString());
				}
			} else {
				remoteViews.setTextViewText(R.id.txt_widget_songname,
						"No Audio Found");
				appWidgetManager.updateAppWidget(watchWidget, remoteViews);
			}
		} else {
			remoteViews.setTextViewText(R.id.txt_widget_songname,
					"No Audio Found");
			appWidgetManager.updateAppWidget(watchWidget, remoteViews);
		}

	}

	private void WidgetUpdate(Context context) {
		String length = Utilis.milliSecondsToTimer(Mplayer.getDuration());
		remoteViews.setTextViewText(R.id.txt_widget_songname, SongName);
		remoteViews.setTextViewText(R.id.txt_widget_songLength, length);
		if (!isplay) {
			remoteViews.setTextViewCompoundDrawables(R.id.img_widget_play,
					R.drawable.widgetpause, 0, 0, 0);
			isplay = true;
		} else {
			isplay = false;
			remoteViews.setTextViewCompoundDrawables(R.id.img_widget_play,
					R.drawable.widgetplay, 0, 0, 0);
			PauseMplayer();
		}
		appWidgetManager.updateAppWidget(watchWidget, remoteViews);

	}

	// Pauses Mplayer, so that play goes on from the same place
	private void PauseMplayer() {
		if (Mplayer.isPlaying()) {
			Mplayer.pause();
		}

	}

	// Add Positon to SharedPrefrence
	private void AddPositiontoSharedPreference(int counter) {
		editor.putInt("counter", counter);
		editor.commit();
	}

}
