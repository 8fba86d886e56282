/*
 * Supplies list rows for an array of audio format names, one row per entry, each shown in the
 * light custom font. Rows are recycled through a ViewHolder kept in the view's tag, so inflation
 * and font setup happen only when a new row is created.
 */
package com.garvonix.handyaudio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;
import com.garvonix.handyaudio.activity.Gallery;

public class AudioFormateDialogAdapter extends BaseAdapter {

	// Initialize context
	private Context context;

	// Format names
	private String[] allFormate;

	// typefaceLight
	private Typeface Noteworthy_Light;

	private Gallery act;

	public AudioFormateDialogAdapter(Context context, String[] allFormate,
			Gallery act) {

		this.context = context;
		this.allFormate = allFormate;
		this.act = act;
		Noteworthy_Light = Utilis.Noteworthy_Light(context);
	}

	@Override
	public int getCount() {
		return allFormate.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index, not the format name; callers read names from their own array.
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
			convertView = layout.inflate(R.layout.layout_audioformatedialogrow,
					null);
			viewholder = new ViewHolder();

			viewholder.txtsongname = (TextView) convertView
					.findViewById(R.id.txt_formate);

			Utilis.SetCustomFont(context, viewholder.txtsongname,
					Noteworthy_Light);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, because a recycled row still holds the text of the row it last
		// showed.
		viewholder.txtsongname.setText(allFormate[position]);

		return convertView;
	}

	private class ViewHolder {

		public TextView txtsongname;

	}

}
