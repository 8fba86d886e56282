package com.garvonix.handyaudio.trim;

public class Util {

	// The nearest frame to a time in seconds
	public static int secondsToFrames(double seconds, int sampleRate, int samplesPerFrame) {
		return (int) (seconds * sampleRate / samplesPerFrame + 0.5);
	}
}
