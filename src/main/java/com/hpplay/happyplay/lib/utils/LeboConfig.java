package com.hpplay.happyplay.lib.utils;

/**
 * Build settings of the app: version, build type and the server set it talks to.
 */
public class LeboConfig {
    public static final String VERSION_NAME = "1.0.0";
    public static final int VERSION_CODE = 100;
    public static final String COMMIT_ID = "";
    public static final String BUILD_TIME = "";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final boolean OVERSEAS = false;
    public static final boolean TESTHOST = false;
}
