package com.garvonix.handyaudio;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
