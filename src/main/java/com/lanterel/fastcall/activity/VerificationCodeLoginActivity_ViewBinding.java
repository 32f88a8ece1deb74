/*
 * Connects VerificationCodeLoginActivity to its layout. The constructor looks up each view by id
 * under a root view and stores the typed views in the activity's fields. Clicks on the send-code
 * button, the login button and the agree row all go to the activity's single OnClick method. The
 * three clicked views are also kept here so unbind can remove their listeners. unbind may run only
 * once; it clears the activity's fields and listeners so the views can be released.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.widget.SendValidateButton;

public class VerificationCodeLoginActivity_ViewBinding implements Unbinder {
  private VerificationCodeLoginActivity target;

  /**
   * Held only so unbind can detach the listener; the same view object is also stored in
   * mSendValidateButton.
   */
  private View viewSendCode;

  private View viewLogin;

  private View viewAgree;

  @UiThread
  public VerificationCodeLoginActivity_ViewBinding(VerificationCodeLoginActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerificationCodeLoginActivity_ViewBinding(final VerificationCodeLoginActivity target,
      View source) {
    this.target = target;

    View view;
    target.mLinContent = Utils.findRequiredViewAsType(source, R.id.lin_content, "field 'mLinContent'", LinearLayout.class);
    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
    // Looked up untyped first because the same view is both a field and a click source; castView
    // then checks that it is a SendValidateButton.
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'mSendValidateButton' and method 'OnClick'");
    target.mSendValidateButton = Utils.castView(view, R.id.btn_send_code, "field 'mSendValidateButton'", SendValidateButton.class);
    viewSendCode = view;
    // All three listeners call the same OnClick, so the activity must tell the views apart by the
    // id of v; the debouncing base drops further clicks until the main thread re-enables it after
    // the current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.mEdtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'mEdtPhoneNumber'", EditText.class);
    target.mEdtCode = Utils.findRequiredViewAsType(source, R.id.edt_code, "field 'mEdtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'mNext' and method 'OnClick'");
    target.mNext = Utils.castView(view, R.id.login_btn, "field 'mNext'", Button.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // The agree row has no field on the activity; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.ll_agree, "method 'OnClick'");
    viewAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerificationCodeLoginActivity target = this.target;
    // A null target means unbind already ran, so a second call fails at once instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinContent = null;
    target.mTxtToolbarTitle = null;
    target.mSendValidateButton = null;
    target.mEdtPhoneNumber = null;
    target.mEdtCode = null;
    target.mNext = null;

    // Detaching the anonymous listeners, which hold the activity, stops the views from keeping the
    // activity reachable.
    viewSendCode.setOnClickListener(null);
    viewSendCode = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewAgree.setOnClickListener(null);
    viewAgree = null;
  }
}
