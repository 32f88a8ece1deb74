/*
 * Wires the activity's annotated view fields to views found by id under a root view, and routes
 * clicks on the next and send-code buttons to the activity's onClick. The single-argument
 * constructor uses the window's decor view as that root. unbind reverses the work by clearing the
 * fields and removing the two click listeners, which are kept in fields for that purpose.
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

public class BindPhoneMumberActivity_ViewBinding implements Unbinder {
  private BindPhoneMumberActivity target;

  private View viewBindNext;

  private View viewSendCode;

  @UiThread
  public BindPhoneMumberActivity_ViewBinding(BindPhoneMumberActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneMumberActivity_ViewBinding(final BindPhoneMumberActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, and the
    // message names the field.
    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
    target.mContentRl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'mContentRl'", LinearLayout.class);
    target.mBindPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edt_bind_phone, "field 'mBindPhoneNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_bind_next, "field 'mBindNext' and method 'onClick'");
    target.mBindNext = Utils.castView(view, R.id.btn_bind_next, "field 'mBindNext'", Button.class);
    viewBindNext = view;
    // The debouncing listener drops clicks that arrive in quick succession. Both buttons call the
    // same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mBindCode = Utils.findRequiredViewAsType(source, R.id.edt_bind_code, "field 'mBindCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_register_send_code, "field 'mSendValidateButton' and method 'onClick'");
    target.mSendValidateButton = Utils.castView(view, R.id.btn_register_send_code, "field 'mSendValidateButton'", SendValidateButton.class);
    viewSendCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPhoneMumberActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtToolbarTitle = null;
    target.mContentRl = null;
    target.mBindPhoneNumber = null;
    target.mBindNext = null;
    target.mBindCode = null;
    target.mSendValidateButton = null;

    // Removing the listeners means the buttons no longer hold a reference to the activity.
    viewBindNext.setOnClickListener(null);
    viewBindNext = null;
    viewSendCode.setOnClickListener(null);
    viewSendCode = null;
  }
}
