/*
 * Checks the first-run flow: a fresh start of SplashActivity leads to the three-page
 * GuideActivity, whose last page opens WxLoginActivity and finishes the guide, and a later start
 * of the splash screen goes straight to login.
 */
package com.lanterel.fastcall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import appserver.AppServer;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void guideOnFirstRunThenLoginAndNoGuideOnTheNextStart() throws Exception {
        AppServer.start();
        Screens screens = new Screens();

        Activity guide = screens.start(SplashActivity.class);
        assertTrue(guide instanceof GuideActivity);
        ViewPager pages = guide.findViewById(R.id.guide_vp);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        // With the pager on item 2, child 2 is the third page's view, and clicking it is what
        // leaves the guide.
        pages.getChildAt(2).performClick();
        Activity login = screens.settle();
        assertTrue(login instanceof WxLoginActivity);
        assertTrue(guide.isFinishing());

        login.finish();
        // A fresh Screens starts the splash again, and this time it routes directly to login
        // without the guide.
        assertTrue(new Screens().start(SplashActivity.class) instanceof WxLoginActivity);
    }
}
