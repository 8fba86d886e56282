/*
 * Runs the audio cutter screen. A file picked from the system picker or an app folder is decoded
 * in the background and drawn as a waveform. The frame indexes startFrame and endFrame hold the
 * selection, and the markers, time fields and mark buttons change it only through SetSelection,
 * which clamps it and redraws through UpdateDisplay. One MediaPlayer plays the loaded file, and a
 * 50 ms handler loop stops it at endFrame. Trim writes the selection to a timestamped file and
 * loads it, Save renames that file, and leaving without saving deletes it.
 */
package com.garvonix.handyaudio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.garvonix.handyaudio.adapter.SelectMusicAdapter;
import com.garvonix.handyaudio.adapter.SelectMusicDialogAdapter;
import com.garvonix.handyaudio.cutmusic.WaveformView;
import com.garvonix.handyaudio.trim.CheapSoundFile;
import com.garvonix.handyaudio.trim.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Cuts a range out of an audio file: the waveform shows the file, two markers bound the range,
 * and Trim writes that range's frames to a new file in the cutter folder.
 */
public class AudioCutterActivity extends Activity implements OnClickListener, OnTouchListener,
		MediaPlayer.OnCompletionListener, AdListener {

	private Typeface Noteworthy_Light, Noteworthy_Bold;
	private TextView txtSelect, txt_Selecmusictitle, txttitle, txtlabel, txtinfo, txttrim, txtsave, txtgallery;
	private LinearLayout litrim, lisave, liGallery;
	private Button backButton, btnplay, btnrew, btnffwd, btnmarkstart, btnmarkend;
	private EditText edtstart, edtend;
	private WaveformView waveform;
	private ImageView startmarker, endmarker;
	private RelativeLayout relativebottomadvertisement;
	private PopupWindow popupWindow;
	private Dialog selectDialog;
	private InterstitialAd interstitialAds;
	private AdRequest adr;
	/**
	 * Full paths of the entries in the folder last opened in the file dialog;
	 * OnSinglePlayaudioFromGallery indexes it by row.
	 */
	private String[] allmusic = null;
	/**
	 * Request code of the system audio picker, matched again in onActivityResult.
	 */
	private final int MUSICGALLERY = 1;
	private MediaPlayer mediaplayer;
	/**
	 * Null until a file loads; the entry points return early or warn while it is null, because the
	 * frame conversions read its sample rate and samples per frame.
	 */
	private CheapSoundFile soundFile;
	/**
	 * LastTrimpath is the newest trim file, which is deleted unless it was saved; tempaudioplay is
	 * the file the player was last prepared with.
	 */
	private String LastTrimpath = "", tempaudioplay = "";
	/**
	 * isTrim allows Save once a trim exists; isSave keeps the last trim from being deleted;
	 * isSettingText tells the time watchers that the field text came from code, not from the user.
	 */
	private boolean isTrim = false, isSave = false, isSettingText = false;
	// The selection and the play position, in frames
	private int startFrame, endFrame;
	/**
	 * Created with the activity on the UI thread, and it runs the playback polling loop there.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audiocutter);
		// init must come first, because RegisterListener uses the views it finds and Advertisment
		// uses the interstitial it creates.
		init();
		RegisterListener();
		Advertisment();
	}

	private void Advertisment() {
		// Ads load only while a network is up; offline, the banner area is hidden.
		if (Utilis.isOnline(this)) {
			relativebottomadvertisement.setVisibility(View.VISIBLE);
			AdView ad = new AdView(this, AdSize.SMART_BANNER, getResources().getString(R.string.banner_id));
			adr = new AdRequest();
			relativebottomadvertisement.addView(ad);
			// Registers the emulator as a test device, so any ads served there are test ads.
			adr.addTestDevice(AdRequest.TEST_EMULATOR);
			ad.loadAd(adr);
			// The interstitial loads with the same request, and onReceiveAd shows it as soon as it
			// is ready.
			interstitialAds.loadAd(adr);
		} else {
			relativebottomadvertisement.setVisibility(View.GONE);
		}
	}

	private void init() {
		// This activity listens to the interstitial, which is how onReceiveAd learns that it has
		// loaded.
		interstitialAds = new InterstitialAd(this, getResources().getString(R.string.UnitId));
		interstitialAds.setAdListener(this);
		txtSelect = (TextView) findViewById(R.id.btn_select_music);
		txt_Selecmusictitle = (TextView) findViewById(R.id.txt_music_name);
		txttitle = (TextView) findViewById(R.id.txt_title);
		txtlabel = (TextView) findViewById(R.id.label_center);
		txtinfo = (TextView) findViewById(R.id.info);
		txttrim = (TextView) findViewById(R.id.txt_trim);
		txtsave = (TextView) findViewById(R.id.txt_save);
		txtgallery = (TextView) findViewById(R.id.txt_gallery);
		litrim = (LinearLayout) findViewById(R.id.li_btn_trim);
		lisave = (LinearLayout) findViewById(R.id.li_btn_save);
		liGallery = (LinearLayout) findViewById(R.id.li_btn_gallery);
		backButton = (Button) findViewById(R.id.btn_back);
		btnplay = (Button) findViewById(R.id.play);
		btnrew = (Button) findViewById(R.id.rew);
		btnffwd = (Button) findViewById(R.id.ffwd);
		btnmarkstart = (Button) findViewById(R.id.mark_start);
		btnmarkend = (Button) findViewById(R.id.mark_end);
		edtstart = (EditText) findViewById(R.id.starttext);
		edtend = (EditText) findViewById(R.id.endtext);
		waveform = (WaveformView) findViewById(R.id.waveform);
		startmarker = (ImageView) findViewById(R.id.startmarker);
		endmarker = (ImageView) findViewById(R.id.endmarker);
		relativebottomadvertisement = (RelativeLayout) findViewById(R.id.relative_bottom);
		// One player serves the whole screen; PlayTrim resets it and prepares it again for each
		// file.
		mediaplayer = new MediaPlayer();
		// Hides the waveform and markers and shows the empty label until a file loads.
		ShowWaveform(false);
		Noteworthy_Light = Utilis.Noteworthy_Light(this);
		Noteworthy_Bold = Utilis.Noteworthy_Bold(this);
		Utilis.SetCustomFont(this, txtSelect, Noteworthy_Bold);
		Utilis.SetCustomFont(this, txttitle, Noteworthy_Bold);
		Utilis.SetCustomFont(this, txtlabel, Noteworthy_Bold);
		Utilis.SetCustomFont(this, txt_Selecmusictitle, Noteworthy_Light);
		Utilis.SetCustomFont(this, txtinfo, Noteworthy_Light);
		Utilis.SetCustomFont(this, txttrim, Noteworthy_Light);
		Utilis.SetCustomFont(this, txtsave, Noteworthy_Light);
		Utilis.SetCustomFont(this, txtgallery, Noteworthy_Light);
	}

	private void RegisterListener() {
		txtSelect.setOnClickListener(this);
		litrim.setOnClickListener(this);
		lisave.setOnClickListener(this);
		liGallery.setOnClickListener(this);
		backButton.setOnClickListener(this);
		btnplay.setOnClickListener(this);
		btnrew.setOnClickListener(this);
		btnffwd.setOnClickListener(this);
		btnmarkstart.setOnClickListener(this);
		btnmarkend.setOnClickListener(this);
		startmarker.setOnTouchListener(this);
		endmarker.setOnTouchListener(this);
		mediaplayer.setOnCompletionListener(this);
		// true makes the watcher set the selection's start, and false makes it set the end.
		edtstart.addTextChangedListener(new TimeWatcher(true));
		edtend.addTextChangedListener(new TimeWatcher(false));
		// The markers stand on the waveform's pixels, known only once it is laid out
		waveform.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				// Recomputes the marker positions from the waveform's new size and position.
				UpdateDisplay();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackClicked();
			break;
		case R.id.btn_select_music:
			OnOpenDirectoryPopUp();
			// The popup is rebuilt on every tap and placed at the left edge, the status bar height
			// plus 85 dp below the top.
			popupWindow.showAtLocation(txtSelect, Gravity.LEFT | Gravity.TOP, 0, (int) (Utilis.getStatusBarHeight(getApplicationContext()) + Utilis.convertDpToPixel(85, getApplicationContext())));
			break;
		case R.id.li_btn_trim:
			OnTrimButtonClicked();
			break;
		case R.id.li_btn_save:
			OnSaveButtonClicked();
			break;
		case R.id.li_btn_gallery:
			OnGalleryButtonClicked();
			break;
		case R.id.play:
			OnPlayClicked();
			break;
		case R.id.rew:
			// Rewind and fast-forward jump the player to the selection's start frame and end
			// frame.
			SeekToFrame(startFrame);
			break;
		case R.id.ffwd:
			SeekToFrame(endFrame);
			break;
		case R.id.mark_start:
			// The play position becomes the new start; if it lies past the end, SetSelection
			// raises the end to it.
			SetSelection(PlayFrame(), endFrame);
			break;
		case R.id.mark_end:
			// The play position becomes the new end; a position before the start leaves an empty
			// selection at the start.
			SetSelection(startFrame, PlayFrame());
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	private void OnOpenDirectoryPopUp() {
		popupWindow = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.popup_dialog_layout, null);
		popupWindow.setContentView(view);
		// Half the screen width plus 50 dp; for example, a 1080 px wide screen at 480 dpi gives
		// 540 + 150 = 690 px.
		popupWindow.setWidth((Utilis.getSystemDisplay(this).widthPixels / 2) + ((int) Utilis.convertDpToPixel(50, this)));
		// The division is an integer one; for example, a 1920 px tall screen at 480 dpi gives (128
		// * 7) + 90 - 2 = 984 px.
		popupWindow.setHeight((int) (((Utilis.getSystemDisplay(this).heightPixels / 15) * 7) + Utilis.convertDpToPixel(30, this) - 2));
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationsPopUpDown);
		// On older platforms a focusable PopupWindow needs a background before an outside touch or
		// the back key will dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		Utilis.SetCustomFont(this, (TextView) view.findViewById(R.id.txt_audio_source), Noteworthy_Bold);
		ListView listView = (ListView) view.findViewById(R.id.listView_selectmusic);
		listView.setAdapter(new SelectMusicAdapter(getApplicationContext(), Utilis.SELECTDIRECTORYICON, Utilis.SELECTDIRECTORYNAME));
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 0 is the system audio picker; 1 to 3 are the trim, recorder and merge folders
				String[] folders = { Utilis.AudioTrimSdcard, Utilis.AudioRecorderSdCardaph, Utilis.AudioMergeSdcard };
				if (position == 0) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("audio/*");
					startActivityForResult(intent, MUSICGALLERY);
				} else {
					// Rows 1 to 3 map to folders[0] to folders[2], so row 1 is the cutter folder.
					OnLoadMusicFromGalleryClicked(folders[position - 1]);
				}
				// The popup closes whichever source was chosen.
				popupWindow.dismiss();
			}
		});
	}

	private void OnLoadMusicFromGalleryClicked(String path) {
		selectDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		selectDialog.setContentView(R.layout.dialog_selectmusic);
		// Not cancelable, so the back key doesn't close it; only its own back button or picking a
		// file does.
		selectDialog.setCancelable(false);
		TextView label = (TextView) selectDialog.findViewById(R.id.label_center);
		Utilis.SetCustomFont(this, (TextView) selectDialog.findViewById(R.id.txt_title_dialog), Noteworthy_Bold);
		Utilis.SetCustomFont(this, label, Noteworthy_Bold);
		// Tapping a file loads it at once, so there is nothing to confirm
		selectDialog.findViewById(R.id.btn_done).setVisibility(View.GONE);
		ListView listviewSelectMusic = (ListView) selectDialog.findViewById(R.id.listview_SelectMusic);
		// A missing folder gives a null list, which becomes an empty array and shows the empty
		// label instead of the list.
		String[] list = new File(path).list();
		allmusic = new String[list == null ? 0 : list.length];
		for (int j = 0; j < allmusic.length; j++) {
			// The folder constants end in '/', so the name joins directly; every entry of the
			// folder is kept, not only audio files.
			allmusic[j] = path + list[j];
		}
		if (allmusic.length > 0) {
			label.setVisibility(View.GONE);
			listviewSelectMusic.setAdapter(new SelectMusicDialogAdapter(this, allmusic, this, true));
		} else {
			listviewSelectMusic.setVisibility(View.GONE);
			label.setVisibility(View.VISIBLE);
		}
		selectDialog.findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDialog.dismiss();
			}
		});
		selectDialog.show();
	}

	/**
	 * position indexes allmusic, the array that the open file dialog listed.
	 */
	public void OnSinglePlayaudioFromGallery(int position) {
		selectDialog.dismiss();
		LoadAudio(allmusic[position]);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick comes back without RESULT_OK and is ignored.
		if (requestCode == MUSICGALLERY && resultCode == RESULT_OK) {
			try {
				String[] filePathColumn = { MediaStore.Audio.Media.DATA };
				// Queries the DATA column, which holds the picked item's file path; any failure
				// here, such as a null cursor, is only logged and leaves the screen as it was.
				Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
				cursor.moveToFirst();
				String path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
				cursor.close();
				LoadAudio(path);
			} catch (Exception e) {
				Log.e("Error", e.toString());
			}
		}
	}

	/**
	 * Reads the file off the UI thread under a progress dialog; a file that can't be read leaves
	 * the screen as it was.
	 */
	private void LoadAudio(final String path) {
		new AsyncTask<Void, Void, CheapSoundFile>() {
			private ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(AudioCutterActivity.this);
				pd.setMessage(getString(R.string.progress_dialog_loading));
				pd.setCancelable(false);
				pd.show();
			}

			@Override
			protected CheapSoundFile doInBackground(Void... params) {
				try {
					return CheapSoundFile.create(path, null);
				} catch (Exception e) {
					Log.e("Error Read Audio", e.toString());
					return null;
				}
			}

			@Override
			protected void onPostExecute(CheapSoundFile result) {
				pd.dismiss();
				if (result == null) {
					Toast.makeText(AudioCutterActivity.this, R.string.read_error, Toast.LENGTH_SHORT).show();
					return;
				}
				// Only a successful read replaces the current file: playback stops first, and then
				// the new file feeds the waveform, the title and the player.
				StopMp();
				soundFile = result;
				tempaudioplay = path;
				txt_Selecmusictitle.setText(Utilis.GetSelectMusicName(path));
				waveform.setSoundFile(soundFile);
				ShowWaveform(true);
				// Prepares the player with the path set just above, before SetSelection reads the
				// player's position through PlayFrame.
				PlayTrim();
				// The whole file starts out selected, from frame 0 to getNumFrames.
				SetSelection(0, soundFile.getNumFrames());
			}
		}.execute();
	}

	private void ShowWaveform(boolean show) {
		// INVISIBLE, unlike GONE, keeps the waveform's space in the layout, so the markers still
		// have pixels to stand on.
		int visibility = show ? View.VISIBLE : View.INVISIBLE;
		waveform.setVisibility(visibility);
		startmarker.setVisibility(visibility);
		endmarker.setVisibility(visibility);
		txtlabel.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	private void SetSelection(int start, int end) {
		if (soundFile == null) {
			return;
		}
		startFrame = Math.max(0, Math.min(start, soundFile.getNumFrames()));
		// Start is clamped to 0..N and end to start..N, so start never exceeds end; with N = 1000,
		// (1200, 50) gives 1000 and 1000, and (-5, 400) gives 0 and 400.
		endFrame = Math.max(startFrame, Math.min(end, soundFile.getNumFrames()));
		UpdateDisplay();
	}

	private void UpdateDisplay() {
		if (soundFile == null) {
			return;
		}
		// The flag stops the TimeWatchers from parsing these updates back into SetSelection.
		isSettingText = true;
		// A field the user is typing in keeps the typed text, so the cursor and a half-entered
		// time are not overwritten.
		if (!edtstart.hasFocus()) {
			edtstart.setText(FormatSeconds(startFrame));
		}
		if (!edtend.hasFocus()) {
			edtend.setText(FormatSeconds(endFrame));
		}
		isSettingText = false;
		// Shows the selection's length as endFrame - startFrame converted to seconds.
		txtinfo.setText(FormatSeconds(endFrame - startFrame) + " " + getString(R.string.time_seconds));
		waveform.setParameters(startFrame, endFrame, PlayFrame());
		// Centers each marker on its frame by adding the frame's pixel to the waveform's left edge
		// and subtracting half the marker's width.
		startmarker.setX(waveform.getLeft() + waveform.frameToPixel(startFrame) - startmarker.getWidth() / 2f);
		endmarker.setX(waveform.getLeft() + waveform.frameToPixel(endFrame) - endmarker.getWidth() / 2f);
	}

	private String FormatSeconds(int frames) {
		// Locale.US keeps a dot as the decimal separator, which Double.parseDouble in TimeWatcher
		// can read back.
		return String.format(Locale.US, "%.2f", FramesToSeconds(frames));
	}

	private double FramesToSeconds(int frames) {
		// Seconds are frames * samples per frame / sample rate; for example, 100 frames of 1024
		// samples at 44100 Hz give 102400 / 44100 ≈ 2.32 s.
		return (double) frames * soundFile.getSamplesPerFrame() / soundFile.getSampleRate();
	}

	private int PlayFrame() {
		// Turns the player's millisecond position into seconds and then into a frame index, the
		// inverse of SeekToFrame.
		return Util.secondsToFrames(mediaplayer.getCurrentPosition() / 1000.0, soundFile.getSampleRate(), soundFile.getSamplesPerFrame());
	}

	private void SeekToFrame(int frame) {
		if (soundFile != null) {
			// Frames become seconds and then milliseconds, truncated to an int for seekTo.
			mediaplayer.seekTo((int) (FramesToSeconds(frame) * 1000));
			UpdateDisplay();
		}
	}

	/**
	 * A marker follows the finger along the waveform.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only moves and lifts change the selection; returning true for DOWN as well keeps the
		// rest of the gesture coming to this listener.
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
			int[] at = new int[2];
			waveform.getLocationOnScreen(at);
			// The raw screen x minus the waveform's screen x is the finger's x inside the
			// waveform, whatever the marker's own offset is.
			int frame = waveform.pixelToFrame(event.getRawX() - at[0]);
			if (v.getId() == R.id.startmarker) {
				// The start marker can't pass the end, and the end marker can't pass the start.
				SetSelection(Math.min(frame, endFrame), endFrame);
			} else {
				SetSelection(startFrame, Math.max(frame, startFrame));
			}
		}
		return true;
	}

	/**
	 * Parses a typed time in seconds into a frame for one end of the selection.
	 */
	private class TimeWatcher implements TextWatcher {
		private final boolean isStart;

		TimeWatcher(boolean isStart) {
			this.isStart = isStart;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text written by UpdateDisplay, or typed before any file loads, is ignored.
			if (isSettingText || soundFile == null) {
				return;
			}
			try {
				// The typed seconds go through Util.secondsToFrames with the loaded file's rate
				// and frame size, and the result is clamped the same way a dragged marker is.
				int frame = Util.secondsToFrames(Double.parseDouble(s.toString()), soundFile.getSampleRate(), soundFile.getSamplesPerFrame());
				if (isStart) {
					SetSelection(Math.min(frame, endFrame), endFrame);
				} else {
					SetSelection(startFrame, Math.max(frame, startFrame));
				}
			} catch (NumberFormatException e) {
				// a half-typed time waits for the rest
			}
		}
	}

	/**
	 * Plays the selection from its start, or on from a pause inside it, and stops at its end.
	 */
	private void OnPlayClicked() {
		if (soundFile == null) {
			Toast.makeText(this, "Please Select Audio", Toast.LENGTH_SHORT).show();
		} else if (mediaplayer.isPlaying()) {
			mediaplayer.pause();
			btnplay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.audioplayer_play, 0, 0, 0);
		} else {
			int position = PlayFrame();
			// For example, with a selection of 100 to 400, a pause at 250 resumes at 250, but a
			// position of 400 or 50 jumps back to 100.
			if (position < startFrame || position >= endFrame) {
				SeekToFrame(startFrame);
			}
			mediaplayer.start();
			btnplay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.audioplayer_pause, 0, 0, 0);
			// Starts the polling loop that stops playback at endFrame.
			PlaybackUpdater();
		}
	}

	/**
	 * Polls every 50 ms while playing; once the player is paused or stopped, the first check
	 * returns without posting again, so the loop ends on its own.
	 */
	private void PlaybackUpdater() {
		if (!mediaplayer.isPlaying()) {
			return;
		}
		int position = PlayFrame();
		// Playback is paused rather than stopped at the end, so the player stays prepared for the
		// next play.
		if (position >= endFrame) {
			mediaplayer.pause();
			btnplay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.audioplayer_play, 0, 0, 0);
		} else {
			handler.postDelayed(new Runnable() {
				public void run() {
					PlaybackUpdater();
				}
			}, 50);
		}
		// The playhead is redrawn on every tick, including the last one.
		waveform.setParameters(startFrame, endFrame, position);
	}

	@SuppressLint("SimpleDateFormat")
	private void OnTrimButtonClicked() {
		if (soundFile == null) {
			Toast.makeText(this, "Please Select Audio", Toast.LENGTH_SHORT).show();
			return;
		}
		// An unsaved earlier trim is dropped; each trim gets its own timestamped file
		if (!isSave) {
			DeleteTrim();
		}
		// The trim file is named after the current time, to the second, in the cutter folder.
		String strDate = new SimpleDateFormat("yyyy.MM.dd HHmmss").format(Calendar.getInstance().getTime());
		try {
			// Writes endFrame - startFrame frames, starting at startFrame.
			soundFile.WriteFile(new File(Utilis.AudioTrimSdcard + strDate + ".mp3"), startFrame, endFrame - startFrame);
			LastTrimpath = Utilis.AudioTrimSdcard + strDate + ".mp3";
			isTrim = true;
			// isSave is cleared so this new file is deleted if the user leaves or trims again
			// without saving.
			isSave = false;
			Toast.makeText(this, "Trim Audio Successfully", Toast.LENGTH_SHORT).show();
			// The trim becomes the loaded file, so the screen now shows and plays the cut piece,
			// and a further trim cuts from it.
			LoadAudio(LastTrimpath);
		} catch (Exception e) {
			Log.e("Error Trim", e.toString());
			Toast.makeText(this, R.string.write_error, Toast.LENGTH_SHORT).show();
		}
	}

	private void OnSaveButtonClicked() {
		// Save needs a trim made on this screen first.
		if (isTrim) {
			AlertSaveDialog();
		} else {
			Toast.makeText(this, "Please Trim Audio", Toast.LENGTH_SHORT).show();
		}
	}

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
		Utilis.SetCustomFont(this, (TextView) d.findViewById(R.id.txt_title), Noteworthy_Bold);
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
				String name = ed.getText().toString().trim();
				// A name with a dot is refused and the dialog stays open; an empty name closes the
				// dialog with a prompt, so Save has to be tapped again.
				if (!Utilis.Extenstionvalidate(name)) {
					Toast.makeText(AudioCutterActivity.this, "Extenstion Not Allow", Toast.LENGTH_SHORT).show();
				} else if (name.length() == 0) {
					Toast.makeText(AudioCutterActivity.this, "Please Enter Audio FileName", Toast.LENGTH_SHORT).show();
					d.dismiss();
				} else {
					File from = new File(LastTrimpath);
					if (from.exists()) {
						// The trim file takes the typed name in the same folder, and the player is
						// prepared again with the new path.
						from.renameTo(new File(Utilis.AudioTrimSdcard, name + ".mp3"));
						tempaudioplay = Utilis.AudioTrimSdcard + name + ".mp3";
						PlayTrim();
					}
					// Marks the trim as kept, so onBackClicked and the next OnTrimButtonClicked
					// skip DeleteTrim.
					isSave = true;
					Toast.makeText(AudioCutterActivity.this, "Save Audio SuccessFully", Toast.LENGTH_SHORT).show();
					d.dismiss();
				}
			}
		});
		d.show();
	}

	/**
	 * The reset returns the player to idle, the one state in which MediaPlayer accepts a new data
	 * source; a failure is only logged, and the button still shows play.
	 */
	private void PlayTrim() {
		try {
			mediaplayer.reset();
			mediaplayer.setDataSource(tempaudioplay);
			mediaplayer.prepare();
		} catch (Exception e) {
			Log.e("Error Play sound", e.toString());
		}
		btnplay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.audioplayer_play, 0, 0, 0);
	}

	private void OnGalleryButtonClicked() {
		// Deletes whatever file is still at LastTrimpath; after a successful save, that file has
		// already been renamed away from the path.
		isSave = false;
		DeleteTrim();
		StopMp();
		Utilis.NextActivity(this, Gallery.class);
	}

	private void onBackClicked() {
		if (!isSave) {
			DeleteTrim();
		}
		StopMp();
		Utilis.PreviousActivity(this, MainActivity.class);
	}

	private void DeleteTrim() {
		File f = new File(LastTrimpath);
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * Only stops a playing player; a paused one is left as it is.
	 */
	private void StopMp() {
		if (mediaplayer.isPlaying()) {
			mediaplayer.stop();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// When playback runs to the end of the file, the button returns to play.
		btnplay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.audioplayer_play, 0, 0, 0);
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// This listener is the interstitial's, so the ad is shown as soon as it has loaded.
		if (interstitialAds.isReady()) {
			interstitialAds.show();
		}
	}
}
