/*
 * Connects a PhoneNumberVerificationActivity to its five views. Two of them, the send and next
 * buttons, also get debounced click listeners that call sendCode() and toNext() on the activity.
 * unbind() nulls those fields and detaches the listeners, and it may run only once.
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

public class PhoneNumberVerificationActivity_ViewBinding implements Unbinder {
  private PhoneNumberVerificationActivity target;

  /**
   * Kept so unbind() can detach the listeners. These are the same objects stored in mBtnSend and
   * mBtnNext.
   */
  private View sendButtonView;

  private View nextButtonView;

  /**
   * Searches the whole window from the decor view, so the activity's layout must already be set.
   */
  @UiThread
  public PhoneNumberVerificationActivity_ViewBinding(PhoneNumberVerificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneNumberVerificationActivity_ViewBinding(final PhoneNumberVerificationActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_bind_phone, "field 'mEtPhone'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_bind_code, "field 'mEtCode'", EditText.class);
    // Found once, cast to SendValidateButton for the field, then given the listener. A view with
    // that ID but a different class makes the cast fail.
    view = Utils.findRequiredView(source, R.id.btn_bind_send, "field 'mBtnSend' and method 'sendCode'");
    target.mBtnSend = Utils.castView(view, R.id.btn_bind_send, "field 'mBtnSend'", SendValidateButton.class);
    sendButtonView = view;
    // Debouncing drops a second tap until the first has been handled, so one quick double tap
    // triggers a single code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bind_next, "field 'mBtnNext' and method 'toNext'");
    target.mBtnNext = Utils.castView(view, R.id.btn_bind_next, "field 'mBtnNext'", TextView.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toNext();
      }
    });
  }

  /**
   * Throws if the bindings were already cleared. Otherwise it clears the target before nulling
   * fields, so any repeat call is rejected.
   */
  @Override
  @CallSuper
  public void unbind() {
    PhoneNumberVerificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtToolbarTitle = null;
    target.mEtPhone = null;
    target.mEtCode = null;
    target.mBtnSend = null;
    target.mBtnNext = null;

    // Detaching the listeners removes the views' references to the activity that the anonymous
    // listeners captured.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
