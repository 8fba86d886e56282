/*
 * Shows the list of file paths used by AudioMerge, one row per path, giving the file name after
 * the last "/" and the track duration. Rows are recycled through a ViewHolder tag, so inflation
 * and font setup happen only for new views. Opening each file to read its duration means every
 * bind does file work on the calling thread.
 */
package com.garvonix.handyaudio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;
import com.garvonix.handyaudio.activity.AudioMerge;

import java.util.ArrayList;

public class MergeAdapter extends BaseAdapter {

	// initialize Context
	private Context context;

	// initialize ArrayList
	private ArrayList<String> arlist;

	// typefaceLight
	private Typeface Noteworthy_Light;

	private AudioMerge act;

	public MergeAdapter(Context context, ArrayList<String> arlist, AudioMerge act) {
		this.context = context;
		// Stores the caller's list itself, so its size and order drive the rows directly.
		this.arlist = arlist;
		this.act = act;
		Noteworthy_Light = Utilis.Noteworthy_Light(context);
	}

	@Override
	public int getCount() {
		return arlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder;

		if (convertView == null) {
			LayoutInflater layout = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layout.inflate(R.layout.layout_mergelistviewrow, null);
			viewholder = new ViewHolder();

			viewholder.txtsongname = (TextView) convertView
					.findViewById(R.id.txt_songname);
			viewholder.txtsongtime = (TextView) convertView
					.findViewById(R.id.txt_songtime);

			Utilis.SetCustomFont(context, viewholder.txtsongname,
					Noteworthy_Light);
			Utilis.SetCustomFont(context, viewholder.txtsongtime,
					Noteworthy_Light);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// A MediaPlayer is created for every bound row just to read the duration, then released;
		// create returns null for files it cannot open, and such a row shows no time.
		viewholder.txtsongtime.setText("");
		try {
			MediaPlayer mp = MediaPlayer.create(context, Uri.parse(arlist
					.get(position)));
			if (mp != null) {
				int time = mp.getDuration();
				// Released before the text is set, so no player outlives the bind even though only
				// the duration was needed.
				mp.release();
				viewholder.txtsongtime.setText(Utilis.milliSecondsToTimer(time));
			}
		} catch (Exception e) {
			// A failure only logs; the time field keeps the blank value set above.
			Log.e("error", e.toString());
		}

		// Takes the last segment: "/sdcard/a/b.mp3" gives "b.mp3", and a path with no "/" is shown
		// whole.
		String[] patharray = arlist.get(position).split("/");
		String NamewithExtenstion = patharray[patharray.length - 1];

		viewholder.txtsongname.setText(NamewithExtenstion);

		return convertView;

	}

	private class ViewHolder {

		public TextView txtsongname, txtsongtime;

	}

}
