package com.lanterel.fastcall.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanterel.fastcall.Screens;

import org.robolectric.shadows.ShadowToast;

/** What the sign-in tests type and tap. */
final class Typing {

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Taps the view (as a user can: it is enabled) and waits for the toast the app answers with. */
    static void tap(View view, final String toast) throws InterruptedException {
        assertTrue(view.isEnabled());
        // Clears earlier toasts so a leftover one from a previous tap can't end the wait below.
        ShadowToast.reset();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click only after this
        // Waits until the newest toast is exactly the expected answer.
        Screens.await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }
}
