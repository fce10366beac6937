package dev.torrerix.android.redfm;

public final class BuildConfig {
    public static final String APPLICATION_ID = "dev.torrerix.android.redfm";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String VERSION_NAME = "7.02";
    public static final int VERSION_CODE = 52;
}
