/*
 * Shows a list of audio file paths in a dialog, with each row showing only the file name after the
 * last "/". The chosen constructor sets the mode. With an AudioMerge host and multi-select, each
 * row shows a checkbox whose state comes from the static AudioMerge.isCheck array, and a click on
 * it sends the row position back to the merge host. With an AudioCutterActivity host and
 * single-select, the checkbox is hidden and a tap on the whole row sends the position to the
 * cutter. Only the host passed to the constructor is set, so the flag must match the constructor
 * used.
 */
package com.garvonix.handyaudio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;
import com.garvonix.handyaudio.activity.AudioCutterActivity;
import com.garvonix.handyaudio.activity.AudioMerge;

public class SelectMusicDialogAdapter extends BaseAdapter {
	private Context context;
	private String[] allMusic;
	private AudioMerge act;
	private AudioCutterActivity actcutter;
	private Typeface Noteworthy_Light;
	// this variable is for the to detect from where this adapter is was called
	// from audio cutter or Audiomerge
	private boolean isselectsingleaudio = false;

	public SelectMusicDialogAdapter(Context context, String[] allMusic,
			AudioMerge act, boolean isselectsingleaudio) {
		this.context = context;
		this.allMusic = allMusic;
		this.act = act;
		// The font is loaded once for each adapter, not on each row bind.
		this.Noteworthy_Light = Utilis.Noteworthy_Light(this.context);
		this.isselectsingleaudio = isselectsingleaudio;
	}

	public SelectMusicDialogAdapter(Context context, String[] allMusic,
			AudioCutterActivity actcutter, boolean isselectsingleaudio) {
		this.context = context;
		this.allMusic = allMusic;
		this.actcutter = actcutter;
		this.isselectsingleaudio = isselectsingleaudio;
		this.Noteworthy_Light = Utilis.Noteworthy_Light(this.context);

	}

	@Override
	public int getCount() {
		// There is one row per path, so allMusic must not be null.
		return allMusic.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the path.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewholder;
		// Views are recycled. The row is inflated only when none is given, and its holder is kept
		// in the tag for later binds.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_selectmusicdialogrow,
					null);
			viewholder = new ViewHolder();
			viewholder.txtsongname = (TextView) convertView
					.findViewById(R.id.txt_songname);
			viewholder.chk = (CheckBox) convertView.findViewById(R.id.chk_box);
			viewholder.linearmain = (LinearLayout) convertView
					.findViewById(R.id.linear_main);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();

		}
		// split the music is like "/sdfsd/fsdfsd/sdf.mp3"
		String[] str = allMusic[position].split("/");
		// The last path segment is the display name, so "/music/a/song.mp3" shows "song.mp3". A
		// path with no "/" shows in full.
		viewholder.txtsongname.setText(str[str.length - 1]);

		// set custom font
		Utilis.SetCustomFont(context, viewholder.txtsongname,
				Noteworthy_Light);
		// set the checkbox
		if (!isselectsingleaudio) {
			// Checked state is set on every bind because a recycled row still holds the state of
			// its last position. isCheck needs at least getCount() entries.
			if (AudioMerge.isCheck[position]) {
				viewholder.chk.setChecked(true);
			} else {
				viewholder.chk.setChecked(false);
			}
			viewholder.chk.setVisibility(View.VISIBLE);

			// The listener is replaced on each bind, so a recycled row reports its current
			// position.
			viewholder.chk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (viewholder.chk.isChecked()) {
						act.OnSelectMusicFrom(position);
					} else {
						act.OnSelectMusicFrom(position);
					}
				}
			});
		}
		if (isselectsingleaudio) {
			// GONE also frees the checkbox's space, and the whole row becomes the tap target.
			viewholder.chk.setVisibility(View.GONE);
			viewholder.linearmain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					actcutter.OnSinglePlayaudioFromGallery(position);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		public TextView txtsongname;
		public CheckBox chk;
		public LinearLayout linearmain;
	}
}
