package com.quadania.dzz.jaldetix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
