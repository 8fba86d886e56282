/*
 * Provides rows for the MusicPlayer song list: a 1-based number, the song name, the duration and a
 * shaded background on one selected row. The selection lives in the position field, which
 * setSelectedPosition changes; the caller must call notifyDataSetChanged to repaint. Rows are
 * recycled through a ViewHolder tag, and each bind opens the song file with a short-lived
 * MediaPlayer to read its length.
 */
package com.garvonix.handyaudio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvonix.handyaudio.Model.SongDetailModel;
import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;

import java.util.ArrayList;

public class MusicplayerAdapter extends BaseAdapter {

	// Initialize context
	private Context context;

	// Array List
	private ArrayList<SongDetailModel> arsonglist;

	// typefaceLight
	private Typeface Noteworthy_Light;

	// Intialize Position
	private int position;

	public MusicplayerAdapter(Context context,
			ArrayList<SongDetailModel> arsonglist) {

		this.context = context;
		this.arsonglist = arsonglist;
		Noteworthy_Light = Utilis.Noteworthy_Light(context);
	}

	@Override
	public int getCount() {
		return arsonglist.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder;

		if (convertView == null) {
			LayoutInflater layout = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layout.inflate(R.layout.layout_musicplayerrow, null);
			viewholder = new ViewHolder();

			viewholder.txtsongnumber = (TextView) convertView
					.findViewById(R.id.txt_songnumber);
			viewholder.txtsongname = (TextView) convertView
					.findViewById(R.id.txt_songname);
			viewholder.txtsongtime = (TextView) convertView
					.findViewById(R.id.txt_songtime);

			Utilis.SetCustomFont(context, viewholder.txtsongnumber,
					Noteworthy_Light);
			Utilis.SetCustomFont(context, viewholder.txtsongname,
					Noteworthy_Light);
			Utilis.SetCustomFont(context, viewholder.txtsongtime,
					Noteworthy_Light);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// Numbers are shown from 1, so position 0 displays "1.".
		viewholder.txtsongnumber.setText((position + 1) + ".");
		viewholder.txtsongname.setText(arsonglist.get(position).getSongname());

		// The parameter hides the field, so "this." is what reaches the stored selection.
		if (position == this.position) {
			convertView.setBackgroundColor(Color.parseColor("#50000000"));
		} else {
			// Needed because a recycled view could still carry the shading of the row it last
			// showed.
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		viewholder.txtsongtime.setText("");
		try {
			// Duration is read by creating a player for each row bind, then released; a null result
			// leaves the row with no time.
			MediaPlayer mp = MediaPlayer.create(context, Uri.parse(arsonglist
					.get(position).getSongpath()));

			if (mp != null) {
				int time = mp.getDuration();
				mp.release();
				viewholder.txtsongtime.setText(Utilis.milliSecondsToTimer(time));
			}
		} catch (Exception e) {
		}

		return convertView;
	}

	private class ViewHolder {

		public TextView txtsongname, txtsongnumber, txtsongtime;

	}

	/**
	 * Only stores the index; rows repaint when the caller calls notifyDataSetChanged, as
	 * MusicPlayer does.
	 */
	public void setSelectedPosition(int position) {
		this.position = position;
	}

}
