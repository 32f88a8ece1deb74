package com.lanterel.fastcall.app;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.robolectric.TestLifecycleApplication;

/**
 * The app as Robolectric runs it in the tests (Robolectric picks "Test" + the manifest's application class): App
 * itself, and after each test the process-wide state that a new process wouldn't have is dropped, because
 * Robolectric keeps static fields from one test to the next: the singletons (which hold the previous test's
 * context, preferences, database and listeners), the EventBus, and the IM stand-in's connections.
 */
public class TestApp extends App implements TestLifecycleApplication {

    /**
     * Each entry is "class#static field", nulled after every test. A renamed class or field, or an
     * instance field, makes afterTest fail.
     */
    private static final String[] SINGLETONS = {
            "com.mellanix.im.MessageManager#instance",
            "com.mellanix.im.DatabaseManager#instance",
            "com.mellanix.im.ImClient#instance",
            "com.lanterel.fastcall.app.ImLoginManager#instance",
            "com.lanterel.fastcall.network.RetrofitClient#instance",
            "com.lanterel.fastcall.common.AppPreferences#instance",
            "com.lanterel.fastcall.common.ActivityManager2#instance",
            "com.lanterel.fastcall.common.MediaPlayerManager#instance",
            "com.lanterel.fastcall.keepalive.helper.ScreenManager#instance",
            "com.lanterel.fastcall.keepalive.helper.KeepAliveJobManager#instance",
            "com.lanterel.fastcall.keepalive.service.AliveJobService#runningService",
            "com.lanterel.fastcall.widget.record.VoicePlayer#instance",
            "com.lanterel.fastcall.widget.record.AudioRecorder#instance",
            "com.lanterel.fastcall.utils.CacheManager#instance",
            "com.lanterel.fastcall.utils.SharedPrefUtils#preferences",
            "com.lanterel.fastcall.utils.call.CallBilling#instance",
            "com.lanterel.fastcall.utils.call.CallMessageMonitor#instance",
            "com.lanterel.fastcall.utils.download.VoiceDownloader#instance",
            "com.lanterel.fastcall.utils.sdk.AppInitializer#instance",
            "com.lanterel.fastcall.faceunity.FaceUnityManager#instance",
            "org.greenrobot.eventbus.EventBus#defaultInstance",
            "io.rong.imlib.RongIMClient#instance",
            "io.rong.imlib.RongIMClient#statusListener",
            "io.rong.imlib.RongIMClient#receiveListener",
    };

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            // setAccessible is needed because these fields are private to their classes.
            for (String singleton : SINGLETONS) {
                String[] parts = singleton.split("#");
                Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            // This map is emptied in place, not nulled like the fields above.
            Field connections = Class.forName("io.rong.imlib.RongIMClient").getDeclaredField("connections");
            connections.setAccessible(true);
            ((Map<?, ?>) connections.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // afterTest cannot throw checked exceptions, so a reflection failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
