package com.lanterel.fastcall.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanterel.fastcall.Screens;

import java.util.concurrent.Callable;

/**
 * Settles the screens until a condition holds: the app's network answers come on other threads, and a screen
 * waits for them before it goes on (or tells the user).
 */
final class ScreenWait {

    static Activity until(Screens screens, Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        Activity top = screens.settle();
        while (!done.call()) {
            assertTrue("not done in 20 s; on " + top, System.currentTimeMillis() < deadline);
            top = screens.settle();
        }
        return top;
    }
}
