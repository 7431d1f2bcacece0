package com.ixlaren.savethedoge.an;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixlaren.savethedoge.an";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1000906;
  public static final String VERSION_NAME = "1.0.9.6";
}
