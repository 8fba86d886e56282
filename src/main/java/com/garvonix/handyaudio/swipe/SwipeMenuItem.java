package com.garvonix.handyaudio.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * One button of a row's swipe menu: its background, width in pixels and icon.
 */
public class SwipeMenuItem {

	private Context mContext;
	private Drawable mBackground;
	private int mWidth;
	private int mIcon;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setIcon(int resId) {
		mIcon = resId;
	}

	int getWidth() {
		return mWidth;
	}

	ImageView createView() {
		ImageView view = new ImageView(mContext);
		view.setBackground(mBackground);
		view.setImageResource(mIcon);
		view.setScaleType(ImageView.ScaleType.CENTER);
		return view;
	}
}
