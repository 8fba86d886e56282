// Stand-in for the old AdMob SDK (com.google.ads), which no registry serves. It serves no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

// An empty view in the banner's place; it takes no room.
public class AdView extends View implements Ad {
	public AdView(Activity activity, AdSize size, String unitId) {
		super(activity);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	public void stopLoading() {
	}
}
