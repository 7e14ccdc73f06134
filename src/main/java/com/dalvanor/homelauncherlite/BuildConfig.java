package com.dalvanor.homelauncherlite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
