/*
 * Binds UserBindSecondActivity's toolbar title and its account and name inputs onto its fields,
 * and sends debounced clicks on the submit button to target.submit(). The button is not stored on
 * the activity; it is kept here only so unbind can remove its listener.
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

public class UserBindSecondActivity_ViewBinding implements Unbinder {
  private UserBindSecondActivity target;

  private View submitButtonView;

  @UiThread
  public UserBindSecondActivity_ViewBinding(UserBindSecondActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserBindSecondActivity_ViewBinding(final UserBindSecondActivity target, View source) {
    this.target = target;

    View view;
    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_bind_account, "field 'mEtAccount'", EditText.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_bind_name, "field 'mEtName'", EditText.class);
    // Looked up as a plain View, since only the click is bound, not a field.
    view = Utils.findRequiredView(source, R.id.btn_bind_submit, "method 'submit'");
    submitButtonView = view;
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
    UserBindSecondActivity target = this.target;
    // Guards against a second unbind, which would otherwise fail on the nulled submitButtonView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtToolbarTitle = null;
    target.mEtAccount = null;
    target.mEtName = null;

    // Detaching the listener removes the button's last reference to the activity.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  }
}
