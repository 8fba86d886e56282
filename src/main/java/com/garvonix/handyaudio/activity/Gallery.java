/*
 * Lists the MP3 files of one app folder, or of every gallery when Utilis.GalleryPosition is 3, and
 * lets the user delete, convert, play or set a song as a ringtone, notification or alarm tone,
 * with a banner and an interstitial ad. onCreate must run init first, because the later steps use
 * the views and the interstitial it creates. Every action works on the shared arsongdetail list by
 * index. The swipe menu and the public methods that take a position store that index in a field or
 * capture it before opening a dialog, and the dialog's buttons read it back. Playback passes the
 * list and index to MusicPlayer through static Utilis fields.
 */
package com.garvonix.handyaudio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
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
import com.garvonix.handyaudio.Model.SongDetailModel;
import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;
import com.garvonix.handyaudio.adapter.AudioFormateDialogAdapter;
import com.garvonix.handyaudio.adapter.GalleryAdapter;
import com.garvonix.handyaudio.swipe.SwipeMenu;
import com.garvonix.handyaudio.swipe.SwipeMenuCreator;
import com.garvonix.handyaudio.swipe.SwipeMenuItem;
import com.garvonix.handyaudio.swipe.SwipeMenuListView;
import com.garvonix.handyaudio.swipe.SwipeMenuListView.OnMenuItemClickListener;
import com.garvonix.handyaudio.trim.CheapSoundFile;
import com.garvonix.handyaudio.trim.Util;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

public class Gallery extends Activity implements OnClickListener, AdListener {
	private Button btnback;
	/**
	 * Songs shown by the list view, in list order, so adapter positions index straight into it; it
	 * is refilled by GetAllSong on every rebind.
	 */
	private ArrayList<SongDetailModel> arsongdetail;
	private Typeface Noteworthy_Bold, Noteworthy_Light;
	private SwipeMenuListView listView;
	private TextView txtcenter, txttitle;
	/**
	 * Kept as a field so the single-choice listener built inside OnSetMusicAsRingtone can dismiss
	 * the dialog that contains it.
	 */
	private AlertDialog levelDialog;
	private InterstitialAd interstitialAds;
	private AdRequest adr;
	/**
	 * Container for the banner AdView; it is hidden when there is no connection.
	 */
	RelativeLayout relativebottomadvertisement;
	
	/**
	 * Set by ConvertMp3ToAnyFormate before the format dialog opens; the dialog's item click reads
	 * it back to pick the source song.
	 */
	private int selectsongposition = 0;
	/**
	 * Set by the swipe menu click before the delete dialog opens; the Yes button reads it to find
	 * the file.
	 */
	private int DeleteitemPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		init();
		BindListviewAdpater();
		OnSwipeDelete();
		Advertisment();
	}
	
	/**
	 * Only requests ads when Utilis.isOnline reports a connection; otherwise the bottom ad area is
	 * collapsed with GONE so it takes no space.
	 */
	private void Advertisment() {
		if (Utilis.isOnline(this)) {
			relativebottomadvertisement.setVisibility(View.VISIBLE);
			relativebottomadvertisement.setVisibility(View.VISIBLE);
			AdView ad = new AdView(this, AdSize.SMART_BANNER,
					getResources().getString(R.string.banner_id));
			adr = new AdRequest();
			relativebottomadvertisement.addView(ad);
			// Marks the emulator as a test device, so ads served to it are test ads.
			adr.addTestDevice(AdRequest.TEST_EMULATOR);
			ad.loadAd(adr);
			// The interstitial reuses the banner's request; because this activity is its
			// AdListener, onReceiveAd shows it as soon as it is ready.
			interstitialAds.loadAd(adr);
		} else {
			relativebottomadvertisement.setVisibility(View.GONE);
		}
	}

	private void init() {
		interstitialAds = new InterstitialAd(this,
				getResources().getString(R.string.UnitId));
		interstitialAds.setAdListener(this);
		arsongdetail = new ArrayList<SongDetailModel>();
		btnback = (Button) findViewById(R.id.btn_back);
		listView = (SwipeMenuListView) findViewById(R.id.listView_gallery);
		Noteworthy_Bold = Utilis.Noteworthy_Bold(this);
		Noteworthy_Light = Utilis.Noteworthy_Light(this);
		relativebottomadvertisement=(RelativeLayout)findViewById(R.id.relative_bottom);
		txttitle = (TextView) findViewById(R.id.txt_title);
		Utilis.SetCustomFont(this, txttitle, Noteworthy_Bold);
		txtcenter = (TextView) findViewById(R.id.label_center);
		btnback.setOnClickListener(this);
	}

	/*
	 * Bind List view AdapteR
	 */
	private void BindListviewAdpater() {
		// Shows either the list or the centered empty-state label. It is also called after a
		// delete, which reloads the songs and sets a fresh adapter.
		GetAllSong(Utilis.GalleryPosition);
		if (arsongdetail.size() > 0) {
			txtcenter.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new GalleryAdapter(this, arsongdetail, this));
		} else {
			listView.setVisibility(View.GONE);
			txtcenter.setVisibility(View.VISIBLE);
			Utilis.SetCustomFont(this, txtcenter, Noteworthy_Bold);
		}
	}

	private void GetAllSong(int position) {
		// Position 3 is the all-galleries view that Utilis fills; any other value selects one
		// folder from Utilis.DIRECTORYNAME.
		if (position == 3) {
			Utilis.GetAllSongListGallery(arsongdetail);
		} else {
			GetSongSpecificGallery(position);
		}
	}

	/*
	 * SWIPE MENU LISTVIEW DELETE ITEM DELETE
	 */
	private void OnSwipeDelete() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(Gallery.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));
				// set item width
				deleteItem.setWidth(dp2px(45));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// Only the row is remembered; the swipe menu has a single delete item, so index is
				// not checked.
				DeleteitemPosition = position;
				DeleteItemDialog();
				return true;
			}
		});
	}

	/**
	 * Converts density-independent pixels to pixels for the current screen. For example, 45 dp at
	 * density 2.0 gives 90 px, and the cast truncates any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
						.getDisplayMetrics());
	}

	/*
	 * DELETE AUDIO IN MAIN FOLDER
	 */
	private void DeleteItemDialog() {
		final Dialog dialog = new Dialog(Gallery.this);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.exit_dialog);
		// Not cancelable, so only Yes or No closes it.
		dialog.setCancelable(false);
		TextView txt = (TextView) dialog.findViewById(R.id.tvImprintText);
		txt.setText("Do you really want to Delete this item?");
		Utilis.SetCustomFont(this, txt, Noteworthy_Light);
		Button btnyes = (Button) dialog.findViewById(R.id.btnYes);
		Utilis.SetCustomFont(this, btnyes, Noteworthy_Light);
		btnyes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String filename = arsongdetail.get(DeleteitemPosition)
						.getSongpath();
				File f = new File(filename);
				// The list is rebuilt only when the file was found, so the removed row disappears;
				// if the path is already gone the dialog just closes.
				if (f.exists()) {
					f.delete();
					BindListviewAdpater();
				}
			}
		});
		Button btnno = (Button) dialog.findViewById(R.id.btnNo);
		Utilis.SetCustomFont(this, btnno, Noteworthy_Light);
		btnno.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/*
	 * SELECT FORMATE DIALOG BOX
	 */
	private void AudioformateDialog(String msg, final String[] List) {
		final Dialog dialog = new Dialog(Gallery.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_audioformate);
		dialog.setCanceledOnTouchOutside(true);
		TextView txttile = (TextView) dialog.findViewById(R.id.audio_title);
		txttile.setText(msg);
		Button btncacel = (Button) dialog.findViewById(R.id.btn_cancel);
		Utilis.SetCustomFont(this, txttile, Noteworthy_Bold);
		Utilis.SetCustomFont(this, btncacel, Noteworthy_Bold);
		ListView listViewaudioformate = (ListView) dialog
				.findViewById(R.id.listview_audio);
		AudioFormateDialogAdapter Adpater = new AudioFormateDialogAdapter(this,
				List, this);
		listViewaudioformate.setAdapter(Adpater);
		btncacel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		listViewaudioformate.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				// mkdir creates only the last level, HandyAudio, under external storage.
				String Dir = Environment.getExternalStorageDirectory()
						+ "/HandyAudio/";
				File fdir = new File(Dir);
				if (!fdir.exists()) {
					fdir.mkdir();
				}
				// The base name is everything before the first dot, so "my.song.mp3" becomes "my".
				// The chosen format string is lowercased and appended, so an entry such as ".WAV"
				// would give "my.wav" in HandyAudio.
				String str[] = arsongdetail.get(selectsongposition).getSongname().split("\\.");
				String savename = Dir + str[0]+ List[position].toLowerCase();
				File f = new File(savename);
				String name = arsongdetail.get(selectsongposition).getSongpath();
				CreateAudioFormate(name, f);
			}
		});
		dialog.show();
	}

	/**
	 * Resolves a content Uri to a file path from the DATA column of the first row; the finally
	 * block closes the cursor even when the query or lookup throws.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Stores the tapped row for the format dialog's item click, then offers the formats from the
	 * audio_formate array.
	 */
	public void ConvertMp3ToAnyFormate(int position) {
		selectsongposition = position;
		AudioformateDialog("Convert Music",
				getResources().getStringArray(R.array.audio_formate));
	}

	/**
	 * Writes the whole song, from 0 s to its full length, through CheapSoundFile into
	 * outfile_path. The toast reports the result, and the share chooser opens only after a
	 * successful write.
	 */
	private void CreateAudioFormate(String audioname, File outfile_path) {
		try {
			MediaPlayer mp = MediaPlayer.create(this, Uri.parse(audioname));
			CheapSoundFile cheapSoundFile = CheapSoundFile.create(audioname,
					null);
			int mSampleRate = cheapSoundFile.getSampleRate();
			int mSamplesPerFrame = cheapSoundFile.getSamplesPerFrame();
			// Save the selected region into a new soundfile.
			float starttime = 0;
			// The song's length in seconds comes from the player; a file that the player can't open
			// leaves mp null, and the exception is caught below and ends in the "Failed" toast with
			// no share sheet.
			float endtime = (mp.getDuration() / 1000f) - starttime;
			mp.release();
			int startFrame = Util.secondsToFrames(starttime, mSampleRate,mSamplesPerFrame);
			int endFrame = Util.secondsToFrames(endtime, mSampleRate,mSamplesPerFrame);
			cheapSoundFile.WriteFile(outfile_path, startFrame, endFrame);
			Toast.makeText(Gallery.this, "Successfully", Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			Log.e("Save Error", e.toString());
			Toast.makeText(Gallery.this, "Failed", Toast.LENGTH_SHORT).show();
			return;
		}
		// Offers the path passed in as audioname, parsed as a Uri, to other apps. Any error
		// starting the chooser is ignored.
		try {
			Uri uri = Uri.parse(audioname);
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("audio/*");
			share.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(share, "Share Sound File"));
		} catch (Exception e) {

		}
	}

	/*
	 * For Loding Song according Specific Position
	 */

	private void GetSongSpecificGallery(int pos) {
		// The folder name comes from Utilis.DIRECTORYNAME[pos], under external storage.
		String Gallerypath = Environment.getExternalStorageDirectory() + "/"
				+ Utilis.DIRECTORYNAME[pos];
		// Cleared first so a rebind never repeats rows. If the path is not a directory, the list
		// stays empty and the empty-state label is shown.
		arsongdetail.clear();
		File f = new File(Gallerypath);
		if (f.isDirectory()) {
			String[] song = f.list();
			// A folder that can't be read lists no song
			if (song == null) {
				return;
			}
			for (String s : song) {
				// Only lower or upper case ".mp3" endings match; mixed case such as ".Mp3" is
				// skipped.
				if (s.endsWith(".mp3") || s.endsWith(".MP3")) {
					SongDetailModel songmodel = new SongDetailModel();
					songmodel.setSongname(s);
					songmodel.setSongpath(Gallerypath + "/" + s);
					arsongdetail.add(songmodel);
				}
			}
		}
	}

	/*
	 * PLAY AUDIO IN NEW ACTIVITY
	 */

	public void OnPlayMusicClicked(int position) {
		// MusicPlayer gets its data from static fields: the same list object, the index and the
		// song's path, all set before the activity switch.
		Utilis.SelectSongPosition = position;
		Utilis.arsongmodel = arsongdetail;
		Utilis.Soundpath = arsongdetail.get(position).getSongpath();
		Utilis.NextActivity(this, MusicPlayer.class);
	}

	/*
	 * SET MUSIC AS RINGTONE
	 */

	public void OnSetMusicAsRingtone(final int position) {
		final CharSequence[] items = { " Ringtone ", " Notifications ",
				" Alaram " };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Music Set as ");
		// With -1 nothing is preselected. The chosen row index, 0, 1 or 2, is passed straight to
		// commonMusicSetAsRingtone as its type code, so the items array order must match that
		// method's checks.
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int item) {
						switch (item) {
						case 0:
							commonMusicSetAsRingtone(
									0,
									arsongdetail.get(
											position).getSongpath());
							break;
						case 1:
							commonMusicSetAsRingtone(
									1,
									arsongdetail.get(
											position).getSongpath());
							break;
						case 2:
							commonMusicSetAsRingtone(
									2,
									arsongdetail.get(
											position).getSongpath());
							break;
						default:
							break;
						}
						/*
						 * if item is 0 means Ringtone if item is 1 means
						 * notifications if item is 2 means Alaram
						 */
						levelDialog.dismiss();
					}
				});
		builder.setNegativeButton("Cancal",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		levelDialog = builder.create();
		levelDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is routed here. The adapter is also handed this activity as its
		// listener, but other ids fall to default and do nothing.
		switch (v.getId()) {
		case R.id.btn_back:
			OnBackButtoClicked();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismissScreen(Ad ad) {

	}

	/*
	 * ON BACK BUTTON CLICKED
	 */
	private void OnBackButtoClicked() {
		// Returns to the screen the gallery was opened from: 0 cutter, 1 recorder, 2 merge.
		// Position 3 and any other value go to MainActivity.
		switch (Utilis.GalleryPosition) {
		case 0:
			Utilis.PreviousActivity(this, AudioCutterActivity.class);
			break;
		case 1:
			Utilis.PreviousActivity(this, AudioRecorder.class);
			break;
		case 2:
			Utilis.PreviousActivity(this, AudioMerge.class);
			break;
		case 3:
			Utilis.PreviousActivity(this, MainActivity.class);
			break;
		default:
			Utilis.PreviousActivity(this, MainActivity.class);
			break;
		}
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode error) {

	}

	@Override
	public void onLeaveApplication(Ad ad) {
		// Stops any loading on the ad that is taking the user out of the app.
		ad.stopLoading();
	}

	@Override
	public void onPresentScreen(Ad ad) {

	}

	@Override
	public void onReceiveAd(Ad ad) {
		// This is the listener set only on the interstitial in init, so it shows that ad once it
		// has loaded.
		if (interstitialAds.isReady()) {
			interstitialAds.show();
		}

	}

	@Override
	public void onBackPressed() {

	}

	/*
	 * COMMEN RINGTONE SET IN NOTIFICATION OR ALARAM ACCORDING POSITIUON TITLE
	 */

	private void commonMusicSetAsRingtone(int position, String path) {
		// The file name is the last path segment. When it contains a dot, the title drops the last
		// four characters, so "song.mp3" gives "song".
		String[] str = path.split("/");
		Log.e("title", str[str.length - 1]);
		String name = str[str.length - 1];
		String title = "";
		if (name.contains(".")) {
			title = name.substring(0, name.length() - 4);
		}
		File f = new File(path);
		// Asks the media scanner to index the source file.
		sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path)));
		ContentValues values = new ContentValues();
		// MediaStore keeps _data to itself since Android 10: the row is named here, and the song's
		// bytes are copied into it once it is made.
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		values.put(MediaStore.MediaColumns.TITLE, title);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		values.put(MediaStore.Audio.AudioColumns.ARTIST, "cssounds ");
		// position 0 marks a ringtone, 1 a notification and 2 an alarm; any other value sets no
		// flag.
		if (position == 0) {
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
		} else if (position == 1) {
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
		} else if (position == 2) {
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
		}
		// insert can return null; the tones are then left as they were.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
		Uri newUri = this.getContentResolver().insert(uri, values);
		if (newUri == null) {
			Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// A failed copy is only logged; the result, the default tone and the success toast
			// below still go ahead.
			OutputStream out = getContentResolver().openOutputStream(newUri);
			Files.copy(f.toPath(), out);
			out.close();
		} catch (Exception e) {
			Log.e("Ringtone copy", e.toString());
		}

		// The new row's Uri becomes this activity's result.
		this.setResult(RESULT_OK, new Intent().setData(newUri));
		// The new entry becomes the system default for the same type that was flagged above.
		if (position == 0) {
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_RINGTONE, newUri);
		} else if (position == 1) {
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_NOTIFICATION, newUri);
		} else if (position == 2) {
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_ALARM, newUri);
		}
		Toast.makeText(this, "Save Successfully", Toast.LENGTH_SHORT).show();
	}
}
