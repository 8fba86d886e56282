/*
 * Records microphone audio into a timestamped file, plays the latest take back with a seek bar and
 * elapsed and total time labels, and lets the user rename it to keep it or delete it. A record
 * click creates and configures a MediaRecorder and opens a modal dialog whose buttons start,
 * pause, resume and stop it. Stopping hands the file path to the single MediaPlayer for playback.
 * The boolean flags and the two path fields are shared across the dialogs and click handlers, and
 * they decide whether an unsaved take is deleted when the user records again, opens the gallery or
 * goes back.
 */
package com.garvonix.handyaudio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AudioRecorder extends Activity implements OnClickListener, OnCompletionListener, OnBufferingUpdateListener,
		OnTouchListener, AdListener {
	private LinearLayout btnRecorder, btnSave, btnGallery;
	private TextView txtrecoder, txtsave, txtgallery, txtaudioplayer, txtfrontSecond, txtRearSecond;
	private MediaRecorder myRecorder;
	private SeekBar seebarrecording;
	/**
	 * Number of start or resume clicks since the current recorder was created; zero means it was
	 * never started, so the first click must prepare and start it, and stop must skip stop().
	 */
	private int count = 0;
	private Button btnplay, btnback;
	private InterstitialAd interstitialAds;
	/**
	 * Path the recorder writes to; DeleteRecorder removes the file found here, and an empty value
	 * makes Save ask for a recording.
	 */
	private String LastRecorderpath = "";
	private ImageView imgmic;
	private MediaPlayer mediaplayer;
	/**
	 * True only after the save dialog's OK has renamed a take, which keeps the next record or back
	 * click from deleting that file.
	 */
	private boolean isSave = false;
	private boolean isrecord = true;
	/**
	 * Set once a take has actually started recording; Save needs it, and saving or going back
	 * clears it.
	 */
	private boolean isRecordingAudio = false;
	private TextView txttitle;
	private Typeface Noteworthy_Light, Noteworthy_Bold;
	/**
	 * Path the player loads from; it follows LastRecorderpath but moves to the new name after a
	 * rename.
	 */
	private String tempaudioplay = "";
	private AdRequest adr;
	private RelativeLayout relativebottomadvertisement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audiorecorder);
		// init must run first because Advertisment and the listener setup use the views and the
		// interstitial it creates.
		init();
		OnRegisterListener();
		Advertisment();

	}

	private void Advertisment() {

		// Ads are set up only when the device is online; otherwise the bottom strip is hidden.
		if (Utilis.isOnline(this)) {
			relativebottomadvertisement.setVisibility(View.VISIBLE);
			// create the advertisement view and put it into the bottom layout
			AdView ad = new AdView(this, AdSize.SMART_BANNER, getResources().getString(R.string.banner_id));
			adr = new AdRequest();
			relativebottomadvertisement.addView(ad);
			adr.addTestDevice(AdRequest.TEST_EMULATOR);
			ad.loadAd(adr);
			// The banner's request object is reused for the interstitial, and onReceiveAd shows
			// the interstitial once it loads.
			interstitialAds.loadAd(adr);
		} else {
			relativebottomadvertisement.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending progress updates are dropped before the player is released so that none of them
		// run against a released player.
		handler.removeCallbacksAndMessages(null);
		mediaplayer.release();
		// The stop button nulls the recorder after releasing it, so this releases only a recorder
		// whose dialog never reached stop.
		if (myRecorder != null) {
			myRecorder.release();
		}
	}

	private void init() {
		interstitialAds = new InterstitialAd(this, getResources().getString(R.string.UnitId));
		interstitialAds.setAdListener(this);
		btnRecorder = (LinearLayout) findViewById(R.id.li_btn_record);
		btnSave = (LinearLayout) findViewById(R.id.li_btn_Save);
		btnGallery = (LinearLayout) findViewById(R.id.li_btn_gallery);
		txtrecoder = (TextView) findViewById(R.id.txt_recorder);
		txtsave = (TextView) findViewById(R.id.txt_save);
		txtgallery = (TextView) findViewById(R.id.txt_gallery);
		txtaudioplayer = (TextView) findViewById(R.id.txt_Audioplayer);
		txtfrontSecond = (TextView) findViewById(R.id.txt_audioplayrearfront);
		txtRearSecond = (TextView) findViewById(R.id.txt_audioplayrearsecond);
		btnplay = (Button) findViewById(R.id.btn_play);
		btnback = (Button) findViewById(R.id.btn_back);
		txttitle = (TextView) findViewById(R.id.txt_title);
		relativebottomadvertisement = (RelativeLayout) findViewById(R.id.relative_bottom);
		seebarrecording = (SeekBar) findViewById(R.id.seekBar_recorder);
		// One player is kept for the whole activity and reloaded by PlayRecord for each take.
		mediaplayer = new MediaPlayer();

		Noteworthy_Light = Utilis.Noteworthy_Light(this);
		Noteworthy_Bold = Utilis.Noteworthy_Bold(this);

		Utilis.SetCustomFont(this, txttitle, Noteworthy_Bold);
		Utilis.SetCustomFont(this, txtrecoder, Noteworthy_Light);
		Utilis.SetCustomFont(this, txtsave, Noteworthy_Light);
		Utilis.SetCustomFont(this, txtgallery, Noteworthy_Light);
		Utilis.SetCustomFont(this, txtaudioplayer, Noteworthy_Light);
		Utilis.SetCustomFont(this, txtfrontSecond, Noteworthy_Light);
		Utilis.SetCustomFont(this, txtRearSecond, Noteworthy_Light);
	}

	private void OnRegisterListener() {
		btnRecorder.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnGallery.setOnClickListener(this);
		btnplay.setOnClickListener(this);
		btnback.setOnClickListener(this);
		mediaplayer.setOnBufferingUpdateListener(this);
		mediaplayer.setOnCompletionListener(this);
		seebarrecording.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_btn_record:
			onAudioRecoederClicked();
			break;
		case R.id.li_btn_gallery:
			OnAudioGalleryClicked();
			break;
		case R.id.li_btn_Save:
			OnAudioSaveClicked();
			break;
		case R.id.btn_play:
			onPlayRecording();
			break;
		case R.id.btn_back:
			onBackClicked();
			break;
		default:
			break;
		}
	}

	private void onAudioRecoederClicked() {
		isrecord = true;
		count = 0;
		// The previous take is deleted before saveRecorder overwrites LastRecorderpath, since
		// afterward its path would be lost.
		if (!isSave) {
			DeleteRecorder();
		}
		// The take about to be made is not saved yet.
		isSave = false;
		// MediaRecorder needs source, format and encoder set before the output file, so this must
		// come before saveRecorder, and both must come before prepare in the dialog.
		InitilizationMediaRecoder();
		saveRecorder();
		CustomdialogRecorder();
	}

	/**
	 * Save The Audio after clicking save button
	 */
	private void OnAudioSaveClicked() {
		if (!LastRecorderpath.equals("")) {
			// A path can exist without audio when the record dialog was stopped before recording
			// began; that leftover file is deleted here.
			if (isRecordingAudio) {
				AlertSaveDialog();
			} else {
				Toast.makeText(this, "Please Record Audio", Toast.LENGTH_SHORT).show();
				DeleteRecorder();
			}
		} else {
			Toast.makeText(this, "Please Record Audio ", Toast.LENGTH_SHORT).show();
		}
		// The dialog shown above does not block, so this runs before the user answers, and only
		// the dialog's OK can leave isSave true.
		isSave = false;
	}

	/**
	 * open gallery after clicking gallery button
	 */
	private void OnAudioGalleryClicked() {
		isSave = false;
		if (!isSave) {
			DeleteRecorder();
		}
		Utilis.NextActivity(this, Gallery.class);
		LastRecorderpath = "";
	}

	/***
	 * Go previous activity
	 */
	private void onBackClicked() {
		isRecordingAudio = false;
		if (!isSave) {
			DeleteRecorder();
		}
		Utilis.PreviousActivity(this, MainActivity.class);
	}

	private void CustomdialogRecorder() {
		final Dialog d = new Dialog(this);
		Drawable drawble = new ColorDrawable(Color.TRANSPARENT);
		drawble.setAlpha(80);
		d.getWindow().setBackgroundDrawable(drawble);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_audiorecorder);
		// The dialog cannot be cancelled, so only its stop button closes it and releases the
		// recorder.
		d.setCancelable(false);
		final Button btnrecord = (Button) d.findViewById(R.id.btn_recorder_audio);
		Button btnstop = (Button) d.findViewById(R.id.btn_stop_audio);
		imgmic = (ImageView) d.findViewById(R.id.recoder_mic);

		btnrecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Here isrecord true means the recorder is idle or paused, so a click starts or
				// resumes recording; false means it is running, so a click pauses it.
				if (!isrecord) {
					imgmic.setImageResource(R.drawable.audio_micrecorder_green);
					btnrecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.recorder_pause, 0, 0, 0);
					isrecord = true;
					try {
						myRecorder.pause();
					} catch (Exception e) {
						Log.e("Error To Stop Audio Recorder", e.toString());
					}

				} else {
					btnrecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.recorder_start_red, 0, 0, 0);
					imgmic.setImageResource(R.drawable.audio_micrecorder_white);
					isrecord = false;
					isRecordingAudio = true;
					try {
						// After a pause the same recorder resumes, so the file goes on after what it
						// holds; the first click starts the recorder that saveRecorder configured.
						if (count >= 1) {
							myRecorder.resume();
						} else {
							myRecorder.prepare();
							myRecorder.start();
						}
					} catch (Exception e) {
						Log.e("Error Record Audio", e.toString());
					}
					count++;
				}
			}
		});

		btnstop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A started recorder, running or paused, is stopped so that its file is whole; one
				// that never started is only released.
				try {
					if (count >= 1) {
						myRecorder.stop();
					}
					myRecorder.release();
					// Clearing the field tells onDestroy that nothing is left to release.
					myRecorder = null;
				} catch (Exception e) {
					Log.e("Error Stop", e.toString());
				}
				/**
				 * Play Audio
				 */
				PlayRecord();
				d.dismiss();
			}
		});

		d.show();

	}

	/***
	 * Initialize media recoder
	 * **/
	private void InitilizationMediaRecoder() {
		myRecorder = new MediaRecorder();
		myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
	}

	// Save Recorder and assign path
	@SuppressLint("SimpleDateFormat")
	private void saveRecorder() {

		Calendar c = Calendar.getInstance();
		// The name has one-second resolution in the form year.month.day followed by hours, minutes
		// and seconds, with a space between them.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HHmmss");
		String strDate = sdf.format(c.getTime());

		myRecorder.setOutputFile(Utilis.AudioRecorderSdCardaph + strDate + ".mp3");
		LastRecorderpath = Utilis.AudioRecorderSdCardaph + strDate + ".mp3";

		// Playback follows the new take until a rename points it elsewhere.
		tempaudioplay = LastRecorderpath;

	}

	/**
	 * Play Record
	 */

	private void onPlayRecording() {
		if (!tempaudioplay.equals("")) {
			if (!mediaplayer.isPlaying()) {
				mediaplayer.start();
				btnplay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.audioplayer_pause, 0, 0, 0);
			} else {
				mediaplayer.pause();
				btnplay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.audioplayer_play, 0, 0, 0);
			}
			// Called after both start and pause: after a pause it only redraws once, because it
			// reschedules itself only while playing.
			primarySeekBarProgressUpdater();
		} else {
			Toast.makeText(this, "Audio Record", Toast.LENGTH_SHORT).show();
		}
	}

	private final Handler handler = new Handler();

	private void primarySeekBarProgressUpdater() {
		// Gives the position as a percentage of the duration; for example 15000 ms of 60000 ms
		// gives 0.25 times 100, which is progress 25.
		seebarrecording.setProgress((int) (((float) mediaplayer.getCurrentPosition() / mediaplayer.getDuration()) * 100));

		txtRearSecond.setText(Utilis.milliSecondsToTimer(mediaplayer.getDuration()));
		if (mediaplayer.isPlaying()) {
			Runnable notification = new Runnable() {
				public void run() {
					primarySeekBarProgressUpdater();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							txtfrontSecond.setText(Utilis.milliSecondsToTimer(mediaplayer.getCurrentPosition()));
						}
					});
				}
			};
			// Re-posting every second keeps the bar and the elapsed label moving until playback
			// pauses or completes; the handler was created on the main thread, so the callback
			// runs there.
			handler.postDelayed(notification, 1000);
		}
	}

	/**
	 * Seek Bar function when move user to get position
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.seekBar_recorder) {
			if (mediaplayer.isPlaying()) {
				SeekBar sb = (SeekBar) v;
				// Reads the progress as a percentage, as primarySeekBarProgressUpdater writes it;
				// the integer division drops the remainder, so a duration of 60050 ms at progress
				// 25 gives 600 times 25, which is 15000 ms.
				int playPositionInMillisecconds = (mediaplayer.getDuration() / 100) * sb.getProgress();
				mediaplayer.seekTo(playPositionInMillisecconds);
			}
		}
		// Returning false lets the SeekBar still handle the touch and move its thumb.
		return false;
	}

	/**
	 * Delete the last recording file if it exists
	 */
	private void DeleteRecorder() {
		File f = new File(LastRecorderpath);
		if (f.exists())
			f.delete();
	}

	/**
	 * AlertDialog Box For User To Confir to Save Audio Recording
	 */
	private void AlertSaveDialog() {
		final Dialog d = new Dialog(this);
		Drawable drawble = new ColorDrawable(Color.TRANSPARENT);
		drawble.setAlpha(80);
		d.getWindow().setBackgroundDrawable(drawble);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_audiorecordersave);
		d.setCancelable(false);
		final EditText ed = (EditText) d.findViewById(R.id.edt_name);

		Button btnok = (Button) d.findViewById(R.id.btn_ok);
		Button btncancel = (Button) d.findViewById(R.id.btn_cancel);
		TextView txttitle = (TextView) d.findViewById(R.id.txt_title);
		Utilis.SetCustomFont(this, txttitle, Noteworthy_Bold);
		Utilis.SetCustomFont(this, btnok, Noteworthy_Light);
		Utilis.SetCustomFont(this, btncancel, Noteworthy_Light);

		btncancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		btnok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a name that passes Utilis.Extenstionvalidate is acted on; an empty name
				// passes nothing but the PlayRecord call below.
				if (Utilis.Extenstionvalidate(ed.getText().toString().trim())) {

					if (ed.getText().toString().trim().length() > 0) {
						File dir = Environment.getExternalStorageDirectory();
						if (dir.exists()) {

							File from = new File(LastRecorderpath);
							// The new file is put in the same recordings folder as the take, named
							// after the trimmed input with ".mp3" added.
							File to = new File(Utilis.AudioRecorderSdCardaph, ed.getText().toString().trim() + ".mp3");
							// renaming the file and move it into our
							// directory...
							if (from.exists()) {
								from.renameTo(to);
								// LastRecorderpath still holds the old name, which no longer
								// exists, so a later DeleteRecorder leaves the renamed file alone.
								tempaudioplay = Utilis.AudioRecorderSdCardaph + ed.getText().toString().trim()
										+ ".mp3";
							} else {
								tempaudioplay = LastRecorderpath;
								// With the file gone, clearing the path makes the next Save report
								// that nothing was recorded.
								LastRecorderpath = "";
							}
						}
						Log.e("EEE", tempaudioplay);
						// While isSave is true, the next record or back click keeps the file
						// instead of deleting it; a second Save asks for a new recording.
						isSave = true;
						isRecordingAudio = false;
						d.dismiss();
						Toast.makeText(AudioRecorder.this, "Save Audio SuccessFully", Toast.LENGTH_SHORT).show();

					}

				} else {
					d.show();
					Toast.makeText(AudioRecorder.this, "Extenstion Not Allow", Toast.LENGTH_SHORT).show();
				}
				// Runs after every OK click, so the player is reloaded from tempaudioplay whether
				// or not a rename happened.
				PlayRecord();
			}
		});
		d.show();
	}

	/**
	 * Play Record
	 */

	private void PlayRecord() {
		try {
			// reset returns the player to its idle state, which setDataSource requires when the
			// player was already prepared or playing.
			mediaplayer.reset();
			mediaplayer.setDataSource(tempaudioplay);
			Log.e("Tempaudio", tempaudioplay);
			// Prepares synchronously; on failure the error is only logged and the player stays
			// unprepared.
			mediaplayer.prepare();
		} catch (Exception e) {
			Log.e("Error Play sound", e.toString());
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Once playback ends isPlaying is false, so the progress updater stops rescheduling
		// itself.
		btnplay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.audioplayer_play, 0, 0, 0);
	}

	@Override
	public void onDismissScreen(Ad ad) {

	}

	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode error) {

	}

	/**
	 * Stop loading the ad when the user leaves the application
	 */
	@Override
	public void onLeaveApplication(Ad ad) {
		// Stops loading the ad when it takes the user out of the app.
		ad.stopLoading();
	}

	@Override
	public void onPresentScreen(Ad ad) {

	}

	/**
	 * Show the interstitial once it is ready
	 */
	@Override
	public void onReceiveAd(Ad ad) {
		// The listener is attached only to the interstitial, so this fires when that ad loads and
		// shows it if it is ready.
		if (interstitialAds.isReady())
			interstitialAds.show();
	}

	@Override
	public void onBackPressed() {

	}

}
