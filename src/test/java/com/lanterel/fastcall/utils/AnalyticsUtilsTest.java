package com.lanterel.fastcall.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsUtilsTest {

    // 与 BaseActivity.onEventMainThread 一样按 "event_bus_code" 取事件码
    public static class Receiver {
        final List<Bundle> received = new ArrayList<>();

        @Subscribe
        public void onEventMainThread(Object event) {
            if (event instanceof Bundle) {
                received.add((Bundle) event);
            }
        }
    }

    @Test
    public void postsEventCodeWithItsArgumentsToSubscribers() {
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        try {
            AnalyticsUtils.trackEvent(52);
            Bundle args = new Bundle();
            args.putInt("index", 2);
            AnalyticsUtils.trackEvent(35, args);
        } finally {
            EventBus.getDefault().unregister(receiver);
        }

        assertEquals(2, receiver.received.size());
        assertEquals(52, receiver.received.get(0).getInt("event_bus_code"));
        assertEquals(35, receiver.received.get(1).getInt("event_bus_code"));
        assertEquals(2, receiver.received.get(1).getInt("index"));
    }
}
