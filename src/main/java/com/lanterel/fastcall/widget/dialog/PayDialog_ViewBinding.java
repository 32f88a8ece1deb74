/*
 * Connects a PayDialog to its views. The constructor looks up each annotated id under the given
 * root, stores it in the matching PayDialog field, and attaches listeners that forward the four
 * clickable views to PayDialog.onClick. unbind reverses this by clearing the fields and listeners,
 * and may run only once per instance.
 */
package com.lanterel.fastcall.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class PayDialog_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null and relies on that to detect a second call.
     */
    private PayDialog target;

    /**
     * The clickable views are kept so unbind can remove the listeners attached to them.
     */
    private View changePayTypeView;
    private View rechargeLeftView;
    private View rechargeRightView;
    private View moreMoneyView;

    @UiThread
    public PayDialog_ViewBinding(PayDialog target) {
        // Searches from the dialog window's decor view, so the dialog's content must already be
        // set or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PayDialog_ViewBinding(final PayDialog target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has a different type. The
        // quoted text names the field in that error.
        target.mTxtZFB = Utils.findRequiredViewAsType(source, R.id.txt_zfb_pay, "field 'mTxtZFB'", TextView.class);
        target.mTxtWX = Utils.findRequiredViewAsType(source, R.id.txt_wx_pay, "field 'mTxtWX'", TextView.class);
        target.mTxtGetTokenRight = Utils.findRequiredViewAsType(source, R.id.txt_gettoken_right, "field 'mTxtGetTokenRight'", TextView.class);
        target.mTxtGetSendTokenRight = Utils.findRequiredViewAsType(source, R.id.txt_getsendtoken_right, "field 'mTxtGetSendTokenRight'", TextView.class);
        target.mTxtRechargeMoneyRight = Utils.findRequiredViewAsType(source, R.id.txt_rechargeMoney_right, "field 'mTxtRechargeMoneyRight'", TextView.class);
        target.mTxtGetTokenLift = Utils.findRequiredViewAsType(source, R.id.txt_gettoken_left, "field 'mTxtGetTokenLift'", TextView.class);
        target.mTxtGetSendTokenLift = Utils.findRequiredViewAsType(source, R.id.txt_getsendtoken_left, "field 'mTxtGetSendTokenLift'", TextView.class);
        target.mTxtRechargeMoneyLift = Utils.findRequiredViewAsType(source, R.id.txt_rechargeMoney_left, "field 'mTxtRechargeMoneyLift'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'mTitle'", TextView.class);
        target.mTip = Utils.findRequiredViewAsType(source, R.id.textView_tip, "field 'mTip'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.coin_img, "field 'icon'", ImageView.class);

        changePayTypeView = Utils.findRequiredView(source, R.id.change_paytype, "method 'onClick'");
        // DebouncingOnClickListener ignores a click that arrives before the main thread has
        // handled the previous one, so a fast double tap on an offer does not start two order
        // requests.
        changePayTypeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });


        rechargeLeftView = Utils.findRequiredView(source, R.id.recharge_left, "method 'onClick'");
        rechargeLeftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });


        rechargeRightView = Utils.findRequiredView(source, R.id.recharge_right, "method 'onClick'");
        rechargeRightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });


        moreMoneyView = Utils.findRequiredView(source, R.id.more_money_tv, "method 'onClick'");
        moreMoneyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        PayDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so a repeated call fails the check above instead of clearing again.
        this.target = null;

        target.mTxtZFB = null;
        target.mTxtWX = null;
        target.mTxtGetTokenRight = null;
        target.mTxtGetSendTokenRight = null;
        target.mTxtRechargeMoneyRight = null;
        target.mTxtGetTokenLift = null;
        target.mTxtGetSendTokenLift = null;
        target.mTxtRechargeMoneyLift = null;
        target.mTitle = null;
        target.mTip = null;
        target.icon = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // back into the dialog.
        changePayTypeView.setOnClickListener(null);
        changePayTypeView = null;

        rechargeLeftView.setOnClickListener(null);
        rechargeLeftView = null;

        rechargeRightView.setOnClickListener(null);
        rechargeRightView = null;

        moreMoneyView.setOnClickListener(null);
        moreMoneyView = null;

    }
}
