/*
 * Static helpers and static state shared by the screens. The helpers cover fonts, switching
 * screens, storage and network checks, dp-to-pixel math, time and name formatting, reading and
 * writing app-private files, two preference stores for the widget, and a scan of the app's audio
 * folders. The static fields carry choices from one screen to the next, so they last as long as
 * the process; a field read before any screen sets it still holds its initial 0, empty string or
 * empty list. The folder paths are built once, when the class loads, from the external storage
 * directory.
 */
package com.garvonix.handyaudio.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.garvonix.handyaudio.Model.SongDetailModel;
import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.broadcast.AddorDeleteFileReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Shared state and helpers of all screens.
 */
public class Utilis {

	// What one screen hands the next
	public static int GalleryPosition = 0;
	public static int SelectSongPosition = 0;
	public static ArrayList<SongDetailModel> arsongmodel = new ArrayList<SongDetailModel>();
	public static String Soundpath = "";

	// The app's folders under external storage: 0 cutter, 1 recorder, 2 merge, as GalleryPosition
	public static final String[] DIRECTORYNAME = { "HandyAudio/AudioCutter",
			"HandyAudio/AudioRecorder", "HandyAudio/AudioMerge" };
	/**
	 * Each path ends in '/', so a file name can be appended directly, as the cutter does with its
	 * timestamped names.
	 */
	public static String AudioTrimSdcard = Environment.getExternalStorageDirectory() + "/" + DIRECTORYNAME[0] + "/";
	public static String AudioRecorderSdCardaph = Environment.getExternalStorageDirectory() + "/" + DIRECTORYNAME[1] + "/";
	public static String AudioMergeSdcard = Environment.getExternalStorageDirectory() + "/" + DIRECTORYNAME[2] + "/";

	// Rows of the source popup: the phone's audio picker, then the three folders
	public static final String[] SELECTDIRECTORYNAME = { "Media Player",
			"Audio Cutter", "Audio Recorder", "Audio Merge" };
	/**
	 * Index i of this array is the icon for row i of SELECTDIRECTORYNAME, so the two arrays keep
	 * the same length and order.
	 */
	public static final int[] SELECTDIRECTORYICON = {
			R.drawable.media_player_icon, R.drawable.trim_icon_gallery,
			R.drawable.record_icon_gallery, R.drawable.merge_icon_gallery };

	/**
	 * Each call loads the font from the assets again, so a screen that uses a font often keeps the
	 * returned Typeface, as the cutter screen does in its fields.
	 */
	public static Typeface Noteworthy_Bold(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Noteworthy-Bold.ttf");
	}

	public static Typeface Noteworthy_Light(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Noteworthy-Light.ttf");
	}

	public static void SetCustomFont(Context context, TextView textView, Typeface typeface) {
		textView.setTypeface(typeface);
	}

	// Start the next screen and finish this one
	public static void NextActivity(Activity activity, Class<?> next) {
		activity.startActivity(new Intent(activity, next));
		activity.finish();
	}

	public static void PreviousActivity(Activity activity, Class<?> previous) {
		activity.startActivity(new Intent(activity, previous));
		activity.finish();
	}

	/**
	 * True only in the fully mounted read-write state; read-only media counts as unavailable.
	 */
	public static boolean ISSdcardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the manager returns null, and that counts as offline.
		return info != null && info.isConnected();
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the platform's own status_bar_height dimension by name; where it doesn't exist
		// the id is 0 and the height falls back to 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static float convertDpToPixel(float dp, Context context) {
		// Scales by densityDpi over the 160 dpi baseline; for example, 85 dp on a 480 dpi screen
		// gives 85 * 480 / 160 = 255 px.
		return dp * getSystemDisplay(context).densityDpi / DisplayMetrics.DENSITY_DEFAULT;
	}

	public static DisplayMetrics getSystemDisplay(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * The screens append ".mp3" themselves, so a typed name that already has an extension is
	 * refused. An empty name passes; the callers then ask for a name.
	 */
	public static boolean Extenstionvalidate(String name) {
		// Any dot anywhere refuses the name, so "my.song" is refused as well as "song.mp3".
		return !name.contains(".");
	}

	/**
	 * Formats as [h:]m.ss, e.g. 3725000 ms gives "1:2.05".
	 */
	public static String milliSecondsToTimer(long milliseconds) {
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
		int seconds = (int) (((milliseconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
		// Minutes carry no padding, but seconds are padded to two digits, so 65000 ms gives "1.05"
		// and 5000 ms gives "0.05".
		return (hours > 0 ? hours + ":" : "") + minutes + "." + (seconds < 10 ? "0" : "") + seconds;
	}

	// "/a/b/song.mp3" gives "song"
	public static String GetSelectMusicName(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name that only starts with a dot, such as ".hidden", whole, and a name
		// with no dot comes back unchanged.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * Joins the file's lines with no separator, since readLine drops the line breaks; a missing or
	 * unreadable file gives an empty string instead of an exception.
	 */
	public static String readFromFile(Context context, String name) {
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(name), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				text.append(line);
			}
			reader.close();
		} catch (Exception e) {
			return "";
		}
		return text.toString();
	}

	/**
	 * Replaces the app-private file's contents with the UTF-8 text; unlike readFromFile, any
	 * failure is passed on to the caller.
	 */
	public static void writeToFile(Context context, String name, String text) throws Exception {
		byte[] bytes = text.getBytes("UTF-8");
		FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		out.write(bytes);
		out.close();
	}

	// The widget's song list, as JSON under "json"
	public static SharedPreferences WidgetSharedPrefrence(Context context) {
		return context.getSharedPreferences("WidgetSongs", Context.MODE_PRIVATE);
	}

	// The widget's song index, under "counter"
	public static SharedPreferences SongPositionSharedPrefrence(Context context) {
		return context.getSharedPreferences("WidgetSongPosition", Context.MODE_PRIVATE);
	}

	/**
	 * Fills the list with the .mp3 files of every app folder, in DIRECTORYNAME order.
	 */
	public static ArrayList<SongDetailModel> GetAllSongListGallery(ArrayList<SongDetailModel> arsongdetail) {
		// The given list is cleared and refilled in place, and that same list is returned, so a
		// caller holding it sees the new contents.
		arsongdetail.clear();
		for (int i = 0; i < DIRECTORYNAME.length; i++) {
			String path = Environment.getExternalStorageDirectory() + "/" + DIRECTORYNAME[i];
			String[] songs = new File(path).list();
			// list() gives null when the folder is missing or isn't a directory, and that folder
			// is then skipped.
			if (songs == null) {
				continue;
			}
			for (String s : songs) {
				// Only the all-lower and all-upper extensions match, so a mixed case such as
				// ".Mp3" is left out.
				if (s.endsWith(".mp3") || s.endsWith(".MP3")) {
					SongDetailModel songmodel = new SongDetailModel();
					songmodel.setSongname(s);
					// The folder path here has no trailing '/', unlike AudioTrimSdcard, so the
					// separator is added.
					songmodel.setSongpath(path + "/" + s);
					arsongdetail.add(songmodel);
				}
			}
		}
		return arsongdetail;
	}

	public static void SendBroadcastAddDeleteFile(Context context) {
		// An explicit intent naming the receiver class, so the broadcast goes to
		// AddorDeleteFileReceiver without needing an intent filter.
		context.sendBroadcast(new Intent(context, AddorDeleteFileReceiver.class));
	}
}
