/*
 * Fills UserAuditActivity's single annotated field, the toolbar title, from the layout, and clears
 * it again in unbind(). Calling unbind() once the bindings are already cleared throws
 * IllegalStateException.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class UserAuditActivity_ViewBinding implements Unbinder {
  private UserAuditActivity target;

  @UiThread
  public UserAuditActivity_ViewBinding(UserAuditActivity target) {
    // Searches from the window's decor view, so it works only once the content view is in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserAuditActivity_ViewBinding(UserAuditActivity target, View source) {
    this.target = target;

    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAuditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtToolbarTitle = null;
  }
}
