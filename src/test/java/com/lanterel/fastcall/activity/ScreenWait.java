package com.lanterel.fastcall.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.lanterel.fastcall.Screens;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

/**
 * Settles the screens until a condition holds: the app's network answers come on other threads, and a screen
 * waits for them before it goes on (or tells the user).
 */
final class ScreenWait {

    static Activity until(Screens screens, Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        Activity top = screens.settle();
        while (!done.call()) {
            assertTrue("not done in 20 s; on " + top + ", last toast: " + ShadowToast.getTextOfLatestToast(),
                    System.currentTimeMillis() < deadline);
            top = screens.settle();
        }
        return top;
    }

    /** Taps the view (as a user can: it is enabled) and waits for the toast. */
    static void tap(Screens screens, View view, final String toast) throws Exception {
        assertTrue(view.isEnabled());
        ShadowToast.reset();
        view.performClick();
        until(screens, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }
}
