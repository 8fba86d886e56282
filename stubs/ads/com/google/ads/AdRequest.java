// Stand-in for the old AdMob SDK (com.google.ads), which no registry serves. It serves no ad.
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR, INTERNAL_ERROR, INVALID_REQUEST
	}

	public void addTestDevice(String device) {
	}
}
