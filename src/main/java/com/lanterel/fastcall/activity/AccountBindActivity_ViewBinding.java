/*
 * Connects AccountBindActivity's @BindView fields and its OnClick handler to views under a root
 * view. The constructor looks up each required view by id and assigns it to the activity. It also
 * attaches listeners to the phone and WeChat rows that forward clicks to OnClick. unbind clears
 * those fields and detaches the listeners, and can run only once.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class AccountBindActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private AccountBindActivity target;

  /**
   * The row views are kept so unbind can remove their listeners.
   */
  private View viewRelPhone;

  private View viewRelWx;

  @UiThread
  public AccountBindActivity_ViewBinding(AccountBindActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set (initContentView
    // does this) or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountBindActivity_ViewBinding(final AccountBindActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or has the wrong type; the quoted text
    // names the field in that error.
    target.mLinContent = Utils.findRequiredViewAsType(source, R.id.lin_content, "field 'mLinContent'", LinearLayout.class);
    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
    target.mTxtWxLoginType = Utils.findRequiredViewAsType(source, R.id.txt_wx_login_type, "field 'mTxtWxLoginType'", TextView.class);
    target.mTxtPhoneLoginNum = Utils.findRequiredViewAsType(source, R.id.txt_phone_login_num, "field 'mTxtPhoneLoginNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rel_phone, "method 'OnClick'");
    viewRelPhone = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one tap cannot
    // start two dialogs or two authorizations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_wx, "method 'OnClick'");
    viewRelWx = view;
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
    AccountBindActivity target = this.target;
    // A repeated unbind fails fast instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinContent = null;
    target.mTxtToolbarTitle = null;
    target.mTxtWxLoginType = null;
    target.mTxtPhoneLoginNum = null;

    viewRelPhone.setOnClickListener(null);
    viewRelPhone = null;
    viewRelWx.setOnClickListener(null);
    viewRelWx = null;
  }
}
