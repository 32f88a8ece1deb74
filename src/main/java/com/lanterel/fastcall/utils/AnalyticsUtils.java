package com.lanterel.fastcall.utils;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * 页面间事件通知：事件码放进 Bundle 的 "event_bus_code" 后由 EventBus 发出，
 * 在 BaseActivity / BaseFragment 的 handleEvent(eventCode, bundle) 中接收
 */
public class AnalyticsUtils {

    public static void trackEvent(int eventCode) {
        trackEvent(eventCode, new Bundle());
    }

    public static void trackEvent(int eventCode, Bundle bundle) {
        bundle.putInt("event_bus_code", eventCode);
        EventBus.getDefault().post(bundle);
    }
}
