/*
 * Holds fixed build settings and a server avatar marker, and builds the recharge page address from
 * RetrofitClient's base URL at each call.
 */
package com.lanterel.fastcall;

import com.lanterel.fastcall.network.RetrofitClient;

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

  // 服务器分配的默认头像地址中带的标记
  private static final String SERVER_TOKEN = "default_avatar";

  /**
   * H5 充值（购买金豆）页
   */
  public static String getRechargeUrl() {
    // The path is appended with no separator, so the base URL must end with a slash for the
    // address to be well formed.
    return RetrofitClient.getBaseUrl() + "site/html/os/recharge.html";
  }

  /**
   * Returns the marker that server-assigned default avatar addresses contain.
   */
  public static String getServerToken() {
    return SERVER_TOKEN;
  }
}
