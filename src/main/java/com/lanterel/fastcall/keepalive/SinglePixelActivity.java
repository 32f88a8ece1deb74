/*
 * Shrinks its own window to a single 1×1 pixel at the top-left corner during creation, then
 * registers itself with ScreenManager so that class can finish it later. The edited attributes are
 * written back with setAttributes, which is what applies the new size to the window.
 */
package com.lanterel.fastcall.keepalive;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.lanterel.fastcall.keepalive.helper.ScreenManager;

/**
 * 1像素保活：锁屏时由 ScreenManager 启动，亮屏时由它关闭
 */
public class SinglePixelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        ScreenManager.getInstance(this).setActivity(this);
    }
}
