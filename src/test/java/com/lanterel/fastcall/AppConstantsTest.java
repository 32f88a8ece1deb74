package com.lanterel.fastcall;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AppConstantsTest {

    // a test before may have started the server replacement, which sets the property
    @Before
    @After
    public void clearSetting() {
        System.clearProperty("fastcall.baseUrl");
    }

    @Test
    public void rechargePageIsOnTheConfiguredServer() {
        assertEquals("http://app.example/site/html/os/recharge.html", AppConstants.getRechargeUrl());
        System.setProperty("fastcall.baseUrl", "http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080/site/html/os/recharge.html", AppConstants.getRechargeUrl());
    }
}
