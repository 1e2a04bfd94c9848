package com.selrito.androidtv;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.syvivel.training";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "ByTraining";
    public static final int VERSION_CODE = 3311;
    public static final String VERSION_NAME = "V3.3.1.1";
}
