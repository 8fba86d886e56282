package com.garvonix.handyaudio.Utility;

/**
 * Names used by the more-apps code: the cache file and the server address.
 */
public class Constant {

	// App-private cache of the last more-apps answer
	public static final String MoreAppFile = "moreapps.json";

	// The more-apps server: the stand-in in stubs/moreapps listens here, on this machine
	public static final String MOREAPP_URL = "http://127.0.0.1:8642/moreapps";
}
