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

  // 服务器地址：系统属性 fastcall.baseUrl，默认同 network.api.ApiService.BASE_URL
  private static final String BASE_URL_KEY = "fastcall.baseUrl";
  private static final String DEFAULT_BASE_URL = "http://app.example/";
  // 服务器分配的默认头像地址中带的标记
  private static final String SERVER_TOKEN = "default_avatar";

  private static String getBaseUrl() {
    return System.getProperty(BASE_URL_KEY, DEFAULT_BASE_URL);
  }

  /**
   * H5 充值（购买金豆）页
   */
  public static String getRechargeUrl() {
    return getBaseUrl() + "site/html/os/recharge.html";
  }

  public static String getServerToken() {
    return SERVER_TOKEN;
  }
}
