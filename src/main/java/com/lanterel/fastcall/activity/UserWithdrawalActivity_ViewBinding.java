/*
 * Wires the withdrawal screen's views into UserWithdrawalActivity's fields. It connects the
 * send-code button to sendCode and the submit button to submit, each through a debouncing click
 * listener. unbind reverses all of this and may be called only once.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.widget.SendValidateButton;

public class UserWithdrawalActivity_ViewBinding implements Unbinder {
  private UserWithdrawalActivity target;

  private View sendCodeView;
  private View submitView;

  @UiThread
  public UserWithdrawalActivity_ViewBinding(UserWithdrawalActivity target) {
    // Uses the window's decor view as the lookup root, so ids anywhere in the activity's layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserWithdrawalActivity_ViewBinding(final UserWithdrawalActivity target, View source) {
    this.target = target;

    View view;
    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
    target.mTxtToolbarRight = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_right, "field 'mTxtToolbarRight'", TextView.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_balance, "field 'mTvBalance'", TextView.class);
    target.mEtMoney = Utils.findRequiredViewAsType(source, R.id.et_withdraw_money, "field 'mEtMoney'", EditText.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_phone, "field 'mTvPhone'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_withdraw_code, "field 'mEtCode'", EditText.class);
    // The send button is looked up once and serves both as the mBtnSend field, cast to
    // SendValidateButton, and as the click source; the description names both uses for the error
    // raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_withdraw_send, "field 'mBtnSend' and method 'sendCode'");
    target.mBtnSend = Utils.castView(view, R.id.btn_withdraw_send, "field 'mBtnSend'", SendValidateButton.class);
    sendCodeView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a fast double tap calls sendCode only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_withdraw, "method 'submit'");
    // Kept only so unbind can remove the listener; the submit button has no field on the activity.
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserWithdrawalActivity target = this.target;
    // Throws on a second call, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtToolbarTitle = null;
    target.mTxtToolbarRight = null;
    target.mTvBalance = null;
    target.mEtMoney = null;
    target.mTvPhone = null;
    target.mEtCode = null;
    target.mBtnSend = null;

    // Detaching the listeners stops the views from holding the activity through the anonymous
    // listeners that capture target.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
