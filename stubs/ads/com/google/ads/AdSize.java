// Stand-in for the old AdMob SDK (com.google.ads), which no registry serves. It serves no ad.
package com.google.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
