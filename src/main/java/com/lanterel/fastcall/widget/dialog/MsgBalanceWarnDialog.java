/*
 * Low-balance dialog that runs a one-second countdown from 60 and offers recharge options, a
 * purchase web page and a pay-method choice. initData starts the countdown on a Handler while
 * onCreateDialog builds the dialog. countDownRunnable reposts itself every second and, near the
 * end, reports onCancel and dismisses. Each dismiss path resets countdown and removes the pending
 * runnable, so no tick runs after the dialog is gone. The chosen pay method lives in payType,
 * which the popup updates and the recharge buttons pass to the listener.
 */
package com.lanterel.fastcall.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.WebViewActivity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.AppConstants;
import com.app.commonlibrary.utils.ClickUtils;
import com.lanterel.fastcall.widget.beauty.PayMethodPopup;

/**
 * 讯息余额不足
 */
public class MsgBalanceWarnDialog extends DialogFragment implements View.OnClickListener {
    private TextView countDownText;
    private TextView payMethodText;
    private ImageView payMethodIcon;
    private ImageView paySelectIcon;
    private PayMethodPopup payMethodPopup;
    private MsgBalanceWarnListener listener;
    /**
     * Seconds left on the timer. It is reset to 60 whenever the countdown starts or the dialog is
     * dismissed.
     */
    private int countdown = 60;
    /**
     * Current pay method, starting at 1. It changes only through the popup's selection callback.
     */
    private int payType = 1;
    /**
     * Created on the thread that runs onCreateDialog, so the ticks run there and can update views.
     */
    private Handler handler;
    private User user;

    public void setListener(MsgBalanceWarnListener listener) {
        this.listener = listener;
    }

    public static MsgBalanceWarnDialog newInstance(User user) {
        MsgBalanceWarnDialog fragment = new MsgBalanceWarnDialog();

        Bundle args = new Bundle();
        args.putParcelable("userInfo", user);
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.customDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogContent = inflater.inflate(R.layout.dialog_balance_warn, null);
        bindViews(dialogContent);
        initData();
        builder.setView(dialogContent, ClickUtils.dpToPx(getActivity(), 10.0F), 0, ClickUtils.dpToPx(getActivity(), 10.0F), 0);

        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.PopAnimScale;
        // Neither the back key nor an outside tap cancels the dialog. It closes through its
        // buttons or when the timer ends.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed and only notifies the listener. The dialog stays open unless
                // the listener closes it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    return true;
                }
                return false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (handler != null) {
                    countdown = 60;
                    // stop the countdown once the dialog is gone
                    handler.removeCallbacks(countDownRunnable);
                }
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Same cleanup as the dialog's own dismiss listener, so the timer stops whichever path
        // closes the dialog.
        if (handler != null) {
            countdown = 60;
            handler.removeCallbacks(countDownRunnable);
        }
    }

    private void bindViews(View root) {
        countDownText = root.findViewById(R.id.count_down_tv);
        payMethodText = root.findViewById(R.id.pay_method_tv);
        payMethodIcon = root.findViewById(R.id.pay_mehtod_img);
        paySelectIcon = root.findViewById(R.id.pay_select_img);
        root.findViewById(R.id.pay_method_ll).setOnClickListener(this);
        root.findViewById(R.id.more_money_tv).setOnClickListener(this);
        root.findViewById(R.id.recharge_100_ll).setOnClickListener(this);
        root.findViewById(R.id.recharge_200_ll).setOnClickListener(this);
        root.findViewById(R.id.close_img).setOnClickListener(this);
        // Shows the label and icon for the starting payType before the user picks anything.
        updatePayMethodView();
    }

    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            user = args.getParcelable("userInfo");
        }
        // Reuses the existing handler if onCreateDialog runs again for this fragment.
        if (handler == null) {
            handler = new Handler();
        }
        startCountDown();
    }

    private void startCountDown() {
        countdown = 60;
        // Removing any queued tick first keeps a restart from leaving two ticks running.
        handler.removeCallbacks(countDownRunnable);
        handler.post(countDownRunnable);
    }

    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: the first run lowers 60 to 59 and shows "0:59". Ticks go on each second until
            // the run that lowers 3 to 2 and shows "0:2". The next run sees 2 and ends, about 58
            // seconds after the start. onCancel runs only when a listener is set, but dismiss runs
            // either way.
            if (countdown <= 2) {
                if (listener != null) {
                    if (handler != null) {
                        handler.removeCallbacks(countDownRunnable);
                    }
                    listener.onCancel();
                }
                dismiss();
            } else {
                countdown--;
                countDownText.setText(String.format("0:" + "%d", countdown));
                // Reposts this same runnable, so removeCallbacks(countDownRunnable) can cancel it.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void showDialog(FragmentManager fm) {
        if (!isDialogShowing()) {
            show(fm, MsgBalanceWarnDialog.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_method_ll:
                // The arrow switches to the down icon while the popup is open. The popup's dismiss
                // listener switches it back.
                paySelectIcon.setImageResource(R.mipmap.dialog_pay_down);
                showPayMethodPopup(v);
                break;
            case R.id.more_money_tv:
                // Opens the recharge web page in a new activity and then closes. The listener is
                // not called on this path.
                Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                intent.putExtra("title", "购买");
                intent.putExtra("url", AppConstants.getRechargeUrl());
                v.getContext().startActivity(intent);
                dismiss();
                break;
            case R.id.recharge_100_ll:
                if (listener != null) {
                    // Passes the current payType together with 10 here, or 20 for the other
                    // option.
                    listener.onRecharge(payType, 10);
                }
                dismiss();
                break;
            case R.id.recharge_200_ll:
                if (listener != null) {
                    listener.onRecharge(payType, 20);
                }
                dismiss();
                break;
            case R.id.close_img:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    private void showPayMethodPopup(View anchor) {
        // The popup is built once with the payType current at that moment and reused on later
        // opens. Its selection callback updates payType and the pay-method views.
        if (payMethodPopup == null) {
            payMethodPopup = new PayMethodPopup(getActivity(), payType, new PayMethodPopup.PaySelectListener() {
                @Override
                public void onSelected(int type) {
                    payType = type;
                    updatePayMethodView();
                }
            });
            payMethodPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    paySelectIcon.setImageResource(R.mipmap.dialog_pay_selected);
                }
            });
        }
        payMethodPopup.showBelow(anchor);
    }

    private void updatePayMethodView() {
        // Types 1 and 2 each map to a label and an icon. Any other value leaves the views
        // unchanged.
        if (payType == 1) {
            payMethodText.setText("支付宝");
            payMethodIcon.setImageResource(R.mipmap.dialog_alipay_ic);
        } else if (payType == 2) {
            payMethodText.setText("微信");
            payMethodIcon.setImageResource(R.mipmap.dialog_weix_ic);
        }
    }

    public interface MsgBalanceWarnListener {
        void onCancel();

        void onRecharge(int payTag, int los);
    }
}
