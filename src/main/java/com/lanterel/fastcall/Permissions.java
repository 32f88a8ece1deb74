package com.lanterel.fastcall;

public final class Permissions {
  /**
   * Permission used for JPush messages.
   **/
  public static final class JPushPermission {
    /**
     * Permission name is namespaced with the app package name.
     */
    public static final String JPUSH_MESSAGE = "com.lanterel.fastcall.permission.JPUSH_MESSAGE";
  }
}
