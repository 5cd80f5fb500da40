package com.mobile.chilinehealth;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
