package com.drariren;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
