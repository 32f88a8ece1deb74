package com.lanterel.fastcall;

import static com.lanterel.fastcall.network.Calls.call;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;
import com.lanterel.fastcall.network.api.GiftApi;
import com.lanterel.fastcall.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Accounts made through the app's API, and the views a user finds on a screen by their text. */
public final class TestUsers {

    public static ApiService api() {
        return RetrofitClient.getInstance().getApiService();
    }

    /** Signs up by phone with the code the server sent and picks the sex (1 male, 2 female). */
    public static User signUp(AppServer server, String tel, int sex) throws Exception {
        call(api().getSmsCode(tel));
        // The code comes from the server's record of the code it sent, so no SMS is needed.
        User user = call(api().login(tel, server.smsCode(tel), 3, "device", "7")).data;
        // The returned user is the one selectGender answers with, which carries the chosen sex.
        return call(api().selectGender(user.getId(), sex)).data;
    }

    /** A woman the back office has certified. */
    public static User goddess(AppServer server, String tel) throws Exception {
        User user = signUp(server, tel, 2);
        // Certification only changes the server's record, so the user is fetched again below.
        server.certify(user.getId());
        return call(api().getPersionOne(user.getId())).data;
    }

    /**
     * {@code from} recharges and gives {@code num} of the catalogue's gift {@code presentId} (1 玫瑰 10 coins, 3 跑车
     * 520) to {@code to}, through the app's gift API.
     */
    public static void giveGift(AppServer server, User from, User to, String presentId, int num) throws Exception {
        // Credits 520 per gift, the price of the dearest gift listed, so any listed gift is paid
        // for; e.g. num 2 credits 1040.
        server.credit(from.getId(), 520 * num);
        // The order key joins sender, System.nanoTime() and receiver, so repeated gifts between
        // the same pair get distinct keys.
        call(GiftApi.sendGift(from.getId(), to.getId(), presentId, from.getId() + ":" + System.nanoTime() + ":" + to.getId(), num));
    }

    /** The app's signed-in user (as after sign-in), on a version that isn't under market review. */
    public static User useApp(User user) {
        App.getInstance().setUser(user);
        // "yes" under is_tab_show marks the version as not under market review.
        SharedPrefUtils.putString(RuntimeEnvironment.getApplication(), "is_tab_show", "yes");
        return user;
    }

    /** A finger drags {@code dy} pixels down (up when negative) over the view, as a pull does. */
    public static void drag(View view, float dy) {
        // Ten moves of dy/10 each, 10 ms apart, then the finger lifts at 120 ms; e.g. dy 300 moves
        // 30 px per step and lifts at y + 300.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Integer i inside a float sum, so dy * i / 10 is never cut short; the last move reaches y
        // + dy.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Lets the main looper run until {@code text} shows under {@code root} (a background answer brings it). */
    public static void awaitText(View root, String text) throws InterruptedException {
        Screens.await(text, () -> texts(root).contains(text));
    }

    /** Lets the main looper run until the latest toast says {@code text}. */
    public static void awaitToast(String text) throws InterruptedException {
        Screens.await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts shown under {@code root}, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // The same rule as Screens.visibleTexts: only shown views, trimmed, with blank texts left
        // out.
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().trim().length() > 0) {
            texts.add(((TextView) root).getText().toString().trim());
        }
        if (root.isShown() && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The row of a list (a RecyclerView's child) that shows {@code text}, under {@code root}. */
    public static View row(View root, String text) {
        View view = withText(root, text);
        // Climbs the parents until the next one up is the RecyclerView; the view it stops on is
        // the row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown view under {@code root} whose text is {@code text}, or null. */
    public static TextView withText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        // An exact match on the untrimmed text, unlike texts(), which trims.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
