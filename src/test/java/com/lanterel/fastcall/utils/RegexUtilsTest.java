package com.lanterel.fastcall.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegexUtilsTest {

    @Test
    public void acceptsOnlyElevenDigitMobileNumbers() {
        assertTrue(RegexUtils.isMobile("13812345678"));
        assertTrue(RegexUtils.isMobile("19912345678"));
        assertFalse(RegexUtils.isMobile("12812345678"));   // 第二位不能是 0-2
        assertFalse(RegexUtils.isMobile("1381234567"));    // 10 位
        assertFalse(RegexUtils.isMobile("138123456789"));  // 12 位
        assertFalse(RegexUtils.isMobile("138 1234 5678"));
        assertFalse(RegexUtils.isMobile(""));
        assertFalse(RegexUtils.isMobile(null));
    }
}
