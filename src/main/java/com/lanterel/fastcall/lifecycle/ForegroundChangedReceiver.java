/*
 * Receives a broadcast and only logs its action at info level, under the fixed tag
 * "ReceiverAction: ".
 */
package com.lanterel.fastcall.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ForegroundChangedReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ReceiverAction: ", intent.getAction());
    }
}
