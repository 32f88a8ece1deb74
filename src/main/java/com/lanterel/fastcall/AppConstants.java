package com.lanterel.fastcall;

/**
 * Build configuration values.
 */
public final class AppConstants {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.lanterel.fastcall";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.3.1";
  public static final String BASE_APK_MESSAGE = "I am the base apk";
  public static final String FLAVOR = "all";
  public static final String MODULE_NAME = "app";
}
