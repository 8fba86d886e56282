// Stand-in for the old AdMob SDK (com.google.ads), which no registry serves. It serves no ad.
package com.google.ads;

public interface Ad {
	void stopLoading();
}
