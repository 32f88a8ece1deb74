/*
 * Static helpers that build and show ready-made dialogs. showPromptDialog keeps its dialog in one
 * static field so that dismissPromptDialog can close it later. A second show replaces that
 * reference, so only the newest prompt can be reached by dismissPromptDialog. showRechargeReminder
 * builds a CommonDialog and calls StatisticsReporter.reportEvent when it shows and on each button.
 * On confirm it opens WebViewActivity with the recharge URL.
 */
package com.lanterel.fastcall.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.WebViewActivity;
import com.lanterel.fastcall.AppConstants;
import com.lanterel.fastcall.utils.StatisticsReporter;

public class DialogHelper {
    private static Dialog promptDialog;

    public static void showPromptDialog(Context context, String title, String content,
                                        String buttonText, View.OnClickListener onClickListener) {
        promptDialog = new Dialog(context, R.style.mobile_dialog_full_window_dialog);
        promptDialog.setContentView(R.layout.diglog_prompt_one);
        Button btn = (Button) promptDialog.findViewById(R.id.btn_dialog_positive);
        btn.setText(buttonText);
        // The given listener is the button's only handler, so the prompt does not close itself.
        // The caller has to call dismissPromptDialog, for example from inside this listener.
        btn.setOnClickListener(onClickListener);

        TextView titleTextView = (TextView) promptDialog.findViewById(R.id.tv_dialog_title);
        titleTextView.setText(title);

        TextView contentTextView = (TextView) promptDialog.findViewById(R.id.tv_dialog_content);
        contentTextView.setText(content);
        promptDialog.show();
    }

    public static void dismissPromptDialog() {
        // Does nothing when no prompt has been shown yet or the last one is already closed.
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
    }

    public static void showRechargeReminder(final Context context) {
        StatisticsReporter.getInstance().reportEvent(context, "充值提醒", "充值提醒", "chognzhitixing", null);
        CommonDialog commonDialog = new CommonDialog(context, CommonDialog.TYPE_SIMPLE);
        commonDialog.setContent(context.getResources().getString(R.string.balance_not_enough));
        commonDialog.setTitle("温馨提示");
        // CommonDialog's wrapper dismisses the reminder before this runs. The web page is then
        // started from the button view's context.
        commonDialog.setPositiveButton(R.string.go_recharge, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsReporter.getInstance().reportEvent(context, "充值提醒",
                        "充值提醒-确定", "cztx_queding", null);
                Intent webViewIntent = new Intent(view.getContext(),
                        WebViewActivity.class);
                webViewIntent.putExtra("title", "购买");
                webViewIntent.putExtra("url",
                        AppConstants.getRechargeUrl());
                view.getContext().startActivity(webViewIntent);
            }
        });

        // Cancel only reports the event; CommonDialog's wrapper does the closing.
        commonDialog.setLeftButton(R.string.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsReporter.getInstance().reportEvent(context, "充值提醒",
                        "充值提醒-取消", "cztx_quxiao", null);
            }
        });
        commonDialog.show();
    }
}
