/*
 * Shows an AlertDialog with a title and confirm and cancel buttons, and passes each button press
 * to an abstract hook that a subclass supplies. Each call to showRecordEndDialog builds and shows
 * a new dialog, so it can be called again after one closes.
 */
package com.lanterel.fastcall.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public abstract class RecordEndDialog {

    public void showRecordEndDialog(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("视频录制结束");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirm();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCancel();
            }
        });

        builder.show();
    }

    protected abstract void onConfirm();
    protected abstract void onCancel();
}
