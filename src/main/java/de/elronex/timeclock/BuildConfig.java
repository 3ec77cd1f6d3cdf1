package de.elronex.timeclock;

/**
 * Build-time constants.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.timeclock";
    public static final String BUILD_TYPE = "release";
    public static final String API_BASE_URL = "https://timeclock.example/api";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "0.1.1";
}
