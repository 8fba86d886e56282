/*
 * Builds the gallery rows from a list of SongDetailModel. Each row shows a file name taken from
 * the song path and three icons that call back into the Gallery activity with the row position:
 * play, set as ringtone, and convert format. A ViewHolder kept in the view's tag lets recycled
 * rows skip inflation and font setup. Click listeners are attached again on every bind so they
 * always carry the current position.
 */
package com.garvonix.handyaudio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvonix.handyaudio.Model.SongDetailModel;
import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;
import com.garvonix.handyaudio.activity.Gallery;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

	// Initialize context
	private Context context;

	// Array List
	private ArrayList<SongDetailModel> arlist;

	// typefaceLight
	private Typeface Noteworthy_Light;

	private Gallery act;

	public GalleryAdapter(Context context,
			ArrayList<SongDetailModel> arsonglist, Gallery act) {

		this.context = context;
		// Keeps the caller's list reference rather than a copy, so changes to it appear after
		// notifyDataSetChanged.
		this.arlist = arsonglist;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder;

		if (convertView == null) {
			LayoutInflater layout = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layout.inflate(R.layout.layout_gallery_row, null);
			viewholder = new ViewHolder();

			viewholder.txtsongname = (TextView) convertView
					.findViewById(R.id.txt_name);
			viewholder.imgplay = (ImageView) convertView
					.findViewById(R.id.img_playicon);
			viewholder.imgdropbox = (ImageView) convertView
					.findViewById(R.id.img_dropbox);
			viewholder.imgemail = (ImageView) convertView
					.findViewById(R.id.img_email);

			Utilis.SetCustomFont(context, viewholder.txtsongname,
					Noteworthy_Light);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Shows the name derived from the path by Utilis.GetSelectMusicName, not the model's
		// stored song name.
		viewholder.txtsongname.setText(Utilis.GetSelectMusicName(arlist.get(
				position).getSongpath()));

		// Replaced on every bind: a recycled row would otherwise still call back with the position
		// it was first bound to.
		viewholder.imgplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				act.OnPlayMusicClicked(position);
			}
		});

		viewholder.imgemail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The email icon sets the song as the ringtone through the activity.
				act.OnSetMusicAsRingtone(position);
			}
		});

		viewholder.imgdropbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				act.ConvertMp3ToAnyFormate(position);
			}
		});

		return convertView;
	}

	private class ViewHolder {

		public ImageView imgplay, imgemail, imgdropbox;
		public TextView txtsongname;

	}

}
