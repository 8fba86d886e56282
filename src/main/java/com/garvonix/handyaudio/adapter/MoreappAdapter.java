package com.garvonix.handyaudio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvonix.handyaudio.Model.MoreAppModel;
import com.garvonix.handyaudio.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * A row for each app, showing its image loaded off the UI thread.
 */
public class MoreappAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MoreAppModel> arlist;

	public MoreappAdapter(Context context, ArrayList<MoreAppModel> arlist) {
		this.context = context;
		this.arlist = arlist;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_moreappsrow, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.imageview_moreappps);
		String url = arlist.get(position).getImagePath() + arlist.get(position).getAppImage();
		// The tag keeps a recycled row from taking an image meant for its earlier app
		image.setTag(url);
		image.setImageDrawable(null);
		new ImageLoadTask(image, url).execute();
		return convertView;
	}

	private static class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

		private final ImageView image;
		private final String url;

		ImageLoadTask(ImageView image, String url) {
			this.image = image;
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				InputStream in = new URL(url).openStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} catch (Exception e) {
				Log.e("MoreappAdapter", e.toString());
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && url.equals(image.getTag())) {
				image.setImageBitmap(bitmap);
			}
		}
	}
}
