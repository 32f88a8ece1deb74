/*
 * Links UserAboutActivity's two TextView fields to its layout and nulls them in unbind. The
 * one-argument form searches the window's decor view. A missing id or a wrong view type fails,
 * naming the quoted field.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class UserAboutActivity_ViewBinding implements Unbinder {
  private UserAboutActivity target;

  @UiThread
  public UserAboutActivity_ViewBinding(UserAboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserAboutActivity_ViewBinding(UserAboutActivity target, View source) {
    this.target = target;

    target.mTvAboutVersion = Utils.findRequiredViewAsType(source, R.id.tv_about_version, "field 'mTvAboutVersion'", TextView.class);
    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields, so a repeated unbind is caught by the null check
    // above.
    this.target = null;

    target.mTvAboutVersion = null;
    target.mTxtToolbarTitle = null;
  }
}
