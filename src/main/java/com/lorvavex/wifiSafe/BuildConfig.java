package com.lorvavex.wifiSafe;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
