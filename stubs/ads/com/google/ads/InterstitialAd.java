// Stand-in for the old AdMob SDK (com.google.ads), which no registry serves. It serves no ad.
package com.google.ads;

import android.app.Activity;

// Never ready, never shown; it calls no listener.
public class InterstitialAd implements Ad {
	public InterstitialAd(Activity activity, String unitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}

	@Override
	public void stopLoading() {
	}
}
