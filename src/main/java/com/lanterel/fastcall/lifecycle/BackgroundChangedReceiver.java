/*
 * Receives a broadcast and only logs its action; a null action is logged as the text "null"
 * through string concatenation.
 */
package com.lanterel.fastcall.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.commonlibrary.log.LogUtils;

public class BackgroundChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logLongMessage("ReceiverAction: " + intent.getAction());
    }
}
