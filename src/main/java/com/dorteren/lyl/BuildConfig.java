package com.dorteren.lyl;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
