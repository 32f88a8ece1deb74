package com.lanterel.fastcall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.AppPreferences;
import com.mellanix.im.ImClient;

import io.rong.imlib.RongIMClient;

/**
 * What a signed-in test leaves in the process for the next one: the IM stand-in's connections (process-wide, like
 * other devices staying online: the next test's user with the same id would be kicked off by them) and the saved
 * user (AppPreferences keeps its preferences statically).
 */
public final class Sessions {

    private Sessions() {
    }

    /** Ends the IM connections of the server's first user ids, without the kicked-off handling, and the saved user. */
    public static void end() {
        ImClient.getInstance().setStatusListener(null);
        for (int id = 10001; id <= 10010; id++) {
            RongIMClient.connect("rc-" + id + "-end", null);
            RongIMClient.getInstance().disconnect();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ImClient.getInstance().setStatusListener(App.getInstance());
        AppPreferences.getInstance().clearUser();
    }
}
