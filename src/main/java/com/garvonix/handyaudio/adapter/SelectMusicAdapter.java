package com.garvonix.handyaudio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;

/**
 * The rows of the source popup: an icon and a name each.
 */
public class SelectMusicAdapter extends BaseAdapter {

	private Context context;
	private int[] icons;
	private String[] names;

	public SelectMusicAdapter(Context context, int[] icons, String[] names) {
		this.context = context;
		this.icons = icons;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.length;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_selectmusiclistview, null);
			Utilis.SetCustomFont(context, (TextView) convertView.findViewById(R.id.txt_selectmusicename),
					Utilis.Noteworthy_Light(context));
		}
		((ImageView) convertView.findViewById(R.id.img_selectmusiceicon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.txt_selectmusicename)).setText(names[position]);
		return convertView;
	}
}
