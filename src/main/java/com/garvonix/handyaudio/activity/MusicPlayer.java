/*
 * Plays the song at Utilis.Soundpath as soon as the screen opens, then lets the user move through
 * the shared song list Utilis.arsongmodel using play/pause, next/previous, a position seek bar and
 * a volume bar tied to the music stream. onCreate finds the views, creates the player, starts the
 * first track, binds the list and only then registers listeners. onResume restarts the player and
 * a one-second Handler loop that moves the seek bar, updates the elapsed time and drives the
 * equalizer bars. One MediaPlayer field is shared by all methods and is reset before each new
 * source. onDestroy clears pending handler callbacks before releasing the player, and a finished
 * track advances to the next one.
 */
package com.garvonix.handyaudio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;
import com.garvonix.handyaudio.adapter.MusicplayerAdapter;
import com.garvonix.handyaudio.cutmusic.EqualizerView;

public class MusicPlayer extends Activity implements View.OnClickListener,
		View.OnTouchListener, MediaPlayer.OnCompletionListener {

	private TextView txtrearsecond, txtfrontsecond;
	private SeekBar seebar;

	private EqualizerView equalizer;
	private Button btnplay, btngnext, btnpre, btnback;
	private View mainview, imgmenu, imgmusic, mainbutton, firstview,
			secondview;
	private ListView listviewmusic;
	private MusicplayerAdapter Adapter;
	private LinearLayout linearmusicplayer;
	private Boolean isHidemusic = false;
	/**
	 * Index into Utilis.arsongmodel of the song now loaded; next/previous step from it and the
	 * list highlight follows it.
	 */
	private int currentindex = 0;
	private TextView title;
	private Typeface Noteworthy_Bold;
	/**
	 * Created with the activity on the main thread, so runnables posted here run on that thread;
	 * onDestroy clears everything pending on it.
	 */
	private final Handler handler = new Handler();
	private SeekBar volumeSeekbar = null;
	private AudioManager audioManager = null;

	// Initialize All xib with id
	private void init() {
		mainview = findViewById(R.id.main_root);
		firstview = findViewById(R.id.linear_flipfirstview);
		secondview = findViewById(R.id.linear_flipsecondview);
		listviewmusic = (ListView) findViewById(R.id.listview_musicplayer);
		mainbutton = findViewById(R.id.linmain_button);
		imgmenu = findViewById(R.id.btn_filp);
		imgmusic = findViewById(R.id.btn_filp_music);
		btnplay = (Button) findViewById(R.id.btn_playSong);
		btngnext = (Button) findViewById(R.id.btn_nextSong);
		btnpre = (Button) findViewById(R.id.btn_preSong);
		title = (TextView) findViewById(R.id.title_mplayer);
		btnback = (Button) findViewById(R.id.btn_back_mplayer);
		txtrearsecond = (TextView) findViewById(R.id.txt_audioplayrearsecond_musicplayer);
		linearmusicplayer = (LinearLayout) findViewById(R.id.linear_musicplayer);
		// Starts from the row chosen on the previous screen so the highlight and next/previous
		// match the song OnLoadPlayMusic plays.
		currentindex = Utilis.SelectSongPosition;

		seebar = (SeekBar) findViewById(R.id.seekBar_musicplayer);
		txtfrontsecond = (TextView) findViewById(R.id.txt_audioplayrearfront_musicplayer);
		Noteworthy_Bold = Utilis.Noteworthy_Bold(this);

		Utilis.SetCustomFont(this, title, Noteworthy_Bold);

		// Must exist before OnLoadPlayMusic and RegisterListener run, which is why init comes
		// first in onCreate.
		mediaplayer = new MediaPlayer();

	}

	private void initControls() {
		try {

			volumeSeekbar = (SeekBar) findViewById(R.id.seekBar_volume);

			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			// The bar's range is the stream's own volume steps, so each progress value maps
			// directly to a volume level.
			volumeSeekbar.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

			volumeSeekbar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));

			volumeSeekbar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,
								boolean fromUser) {

							// A flags value of 0 changes the volume without extra flags. Each drag
							// step is applied at once, not only when the drag ends.
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress, 0);

						}
					});

		} catch (Exception e) {
			// On failure the volume bar stays unbound, but the rest of the screen still works.
			e.printStackTrace();
		}
	}

	// Register all listener
	private void RegisterListener() {
		imgmenu.setOnClickListener(this);
		mainbutton.setOnClickListener(this);
		btnpre.setOnClickListener(this);
		btnplay.setOnClickListener(this);
		btngnext.setOnClickListener(this);
		btnback.setOnClickListener(this);
		seebar.setOnTouchListener(this);
		mainview.setOnClickListener(this);
		// Set after OnLoadPlayMusic has already started the first track, which is the order
		// onCreate uses.
		mediaplayer.setOnCompletionListener(this);

	}

	// Binding the list to music player
	private void BindListview() {
		Adapter = new MusicplayerAdapter(this, Utilis.arsongmodel);
		listviewmusic.setAdapter(Adapter);
		listviewmusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				OnSongListClicked(position);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_back_mplayer:
			// Navigation is requested first and playback is stopped after, so the song does not
			// keep playing once the screen is left.
			OnBackClicked();
			StopMp();

			break;
		case R.id.linmain_button:
			OnFilpView();
			break;
		case R.id.btn_filp:
			OnFilpView();
			break;
		case R.id.btn_preSong:
			OnPreviousMusicClicked();
			break;
		case R.id.btn_playSong:
			OnPlayMusicClicked();
			break;
		case R.id.btn_nextSong:
			OnNextMusicClicked();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_musicplayer);
		init();
		initControls();
		// Must be assigned before OnLoadPlayMusic, because its call to
		// primarySeekBarProgressUpdater calls animateBars or stopBars on it.
		equalizer = (EqualizerView) findViewById(R.id.equalizer_view);
		OnLoadPlayMusic();
		BindListview();
		RegisterListener();
		equalizer.animateBars();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paused, not stopped, so that onResume's start() goes on from the same place.
		if (mediaplayer.isPlaying()) {
			mediaplayer.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the player and its update loop on every resume, including the first one right
		// after onCreate.
		mediaplayer.start();
		primarySeekBarProgressUpdater();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending updater runnable, so none runs against the player
		// after release.
		handler.removeCallbacksAndMessages(null);
		mediaplayer.release();
	}

	// Filp Mainview And display main button
	@SuppressWarnings("deprecation")
	private void OnFilpView() {
		FlipAnimation flipAnimation = new FlipAnimation(firstview, secondview);
		FlipAnimation buttonFlipAnimation = new FlipAnimation(imgmenu, imgmusic);

		// The flip direction depends on which face is currently hidden: if firstview is GONE, the
		// reversed animation is used.
		if (firstview.getVisibility() == View.GONE) {
			flipAnimation.reverse();
		}

		mainview.startAnimation(flipAnimation);

		// Before the flip, the list highlight is synced to the playing song so the list opens on
		// it.
		Adapter.setSelectedPosition(currentindex);
		Adapter.notifyDataSetChanged();

		if (imgmenu.getVisibility() == View.GONE) {
			buttonFlipAnimation.reverse();
			linearmusicplayer.setVisibility(View.VISIBLE);
			isHidemusic = false;
		}

		mainbutton.startAnimation(buttonFlipAnimation);
	}

	private void OnSongListClicked(int position) {
		// Runs outside the try, so an out-of-range position throws here rather than reaching the
		// toast path.
		GetSelectMusicName(Utilis.arsongmodel.get(position).getSongpath());
		currentindex = position;
		Adapter.setSelectedPosition(currentindex);
		Adapter.notifyDataSetChanged();

		try {
			// reset lets the same player take a new source from any state; setDataSource, prepare
			// and start must follow in that order.
			mediaplayer.reset();
			mediaplayer.setDataSource(Utilis.arsongmodel.get(position)
					.getSongpath());
			mediaplayer.prepare();
			mediaplayer.start();
			btnplay.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.pause_icon_color, 0, 0, 0);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					try {
						txtrearsecond.setText(Utilis.milliSecondsToTimer(mediaplayer
								.getDuration()));
						txtfrontsecond.setText("0.00");
						seebar.setProgress(0);
					} catch (Exception e) {
						Log.e("Set Value Error", e.toString());
					}
				}
			});

			primarySeekBarProgressUpdater();

		} catch (Exception e) {
			Log.e("Error", e.toString());
			// A song that can't be loaded leaves nothing to play, so the user is told and sent back.
			Toast.makeText(this, "Can Not Play Audio", Toast.LENGTH_SHORT).show();
			OnBackClicked();
		}
	}

	private void OnNextMusicClicked() {

		// Wraps around: with 5 songs and currentindex 4 the next index is 0; otherwise it is
		// currentindex + 1.
		if (currentindex < Utilis.arsongmodel.size() - 1) {
			OnSongListClicked(currentindex + 1);
		} else {
			OnSongListClicked(0);
		}
	}

	private void OnPreviousMusicClicked() {
		// Wraps the other way: from index 0 with 5 songs it goes to index 4.
		if (currentindex > 0) {
			OnSongListClicked(currentindex - 1);
		} else {
			OnSongListClicked(Utilis.arsongmodel.size() - 1);
		}
	}

	private void OnPlayMusicClicked() {
		if (mediaplayer.isPlaying() == false) {
			mediaplayer.start();
			btnplay.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.pause_icon_color, 0, 0, 0);
		} else {
			mediaplayer.pause();
			btnplay.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.play_icon_color, 0, 0, 0);
		}
		// Refreshes the seek bar once; when paused, this path stops the equalizer bars instead of
		// scheduling an update.
		primarySeekBarProgressUpdater();

	}

	private void primarySeekBarProgressUpdater() {
		// Progress is a percentage that relies on the bar's default max of 100: 61250 ms of 245000
		// ms gives 0.25 * 100 = 25.
		seebar.setProgress((int) (((float) mediaplayer.getCurrentPosition()
				/ mediaplayer.getDuration()) * 100));
		if (mediaplayer.isPlaying()) {
			Runnable notification = new Runnable() {
				public void run() {
					primarySeekBarProgressUpdater();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							txtfrontsecond.setText(Utilis.milliSecondsToTimer(mediaplayer
									.getCurrentPosition()));
						}
					});

				}
			};
			// Each tick reschedules itself only while the player is playing, so pausing or
			// reaching the end lets the loop die out.
			handler.postDelayed(notification, 1000);
			equalizer.animateBars();
		} else {

			try {
				equalizer.stopBars();
			} catch (Exception e) {
			}

		}

	}

	private void GetSelectMusicName(String path) {
		try {
			// Takes the text after the last "/", so "/sdcard/Music/a.mp3" becomes "a.mp3". Any
			// exception, such as a null path, leaves the old title.
			String[] patharray = path.split("/");
			title.setText(patharray[patharray.length - 1]);
		} catch (Exception e) {
		}
	}

	private void OnLoadPlayMusic() {
		try {
			mediaplayer.reset();
			mediaplayer.setDataSource(Utilis.Soundpath);
			Log.e("Paht", Utilis.Soundpath);
			mediaplayer.prepare();
			mediaplayer.start();
			txtrearsecond.setText(Utilis.milliSecondsToTimer(mediaplayer.getDuration()));
			title.setText(Utilis.GetSelectMusicName(Utilis.arsongmodel.get(
					Utilis.SelectSongPosition).getSongpath()));
			btnplay.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.pause_icon_color, 0, 0, 0);
			primarySeekBarProgressUpdater();
		} catch (Exception e) {
			Log.e("Error OnLoadPlayMusic", e.toString());
			// Finishing here keeps onResume from starting a player that holds no song.
			Toast.makeText(this, "Can Not Play Audio", Toast.LENGTH_SHORT).show();
			OnBackClicked();
		}

	}

	private void OnBackClicked() {
		Utilis.PreviousActivity(this, Gallery.class);
	}

	@Override
	public void onBackPressed() {
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {

		case R.id.seekBar_musicplayer:
			if (mediaplayer.isPlaying()) {
				SeekBar sb = (SeekBar) v;
				// The duration is divided by 100 first (integer division) and then scaled by
				// progress: 245000 ms / 100 = 2450, and 2450 * 40 gives a seek to 98000 ms.
				// Seeking is ignored while paused.
				int playPositionInMillisecconds = (mediaplayer.getDuration() / 100)
						* sb.getProgress();
				mediaplayer.seekTo(playPositionInMillisecconds);
			}
			break;

		}

		// Returning false lets the SeekBar still handle the touch itself and move its thumb.
		return false;

	}

	// Media Player Initialize
	private MediaPlayer mediaplayer;

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reuses the next-button logic, so the last song is followed by the first.
		OnNextMusicClicked();
	}

	private void StopMp() {
		if (mediaplayer.isPlaying()) {
			mediaplayer.stop();
		}
	}
}
