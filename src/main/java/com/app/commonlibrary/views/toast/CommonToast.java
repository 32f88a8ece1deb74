/*
 * Shows short toasts with a custom layout through static state. setDefaultLayout must be called
 * first, to store the application context, the layout and its text view id. Each show inflates
 * that layout, sets the message and replaces any toast still showing.
 */
package com.app.commonlibrary.views.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 自定义布局的 Toast：Application 中设置布局（及其中显示文字的 TextView id），之后任意处 show(String)
 */
public class CommonToast {

    /**
     * Only the application context is kept in this static field, so no activity is held by it.
     */
    private static Context appContext;
    private static int defaultLayout;
    private static int defaultTextId;
    private static int cornerLayout;
    private static int cornerTextId;
    private static Toast toast;

    public static void setDefaultLayout(Context context, int layout, int id) {
        appContext = context.getApplicationContext();
        defaultLayout = layout;
        defaultTextId = id;
    }

    /**
     * 圆角样式的布局（show 用的是默认布局）
     */
    public static void setCornerLayout(Context context, int layout, int id) {
        appContext = context.getApplicationContext();
        cornerLayout = layout;
        cornerTextId = id;
    }

    public static void show(String message) {
        if (toast != null) {
            // Cancelling the previous toast makes rapid messages replace each other instead of
            // queuing.
            toast.cancel();
        }
        View view = LayoutInflater.from(appContext).inflate(defaultLayout, null);
        TextView textView = view.findViewById(defaultTextId);
        textView.setText(message);
        // makeText creates the toast with its duration; setView then swaps in the inflated layout
        // that carries the message.
        toast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
