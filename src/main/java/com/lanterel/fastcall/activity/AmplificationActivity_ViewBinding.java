/*
 * Connects AmplificationActivity's pager field to the view with id view_pager_amp. By default the
 * lookup runs under the window's decor view, so the layout must already be set. unbind clears the
 * field and the target. A second unbind throws IllegalStateException.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class AmplificationActivity_ViewBinding implements Unbinder {
  private AmplificationActivity target;

  @UiThread
  public AmplificationActivity_ViewBinding(AmplificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AmplificationActivity_ViewBinding(AmplificationActivity target, View source) {
    this.target = target;

    target.mViewPagerAmp = Utils.findRequiredViewAsType(source, R.id.view_pager_amp, "field 'mViewPagerAmp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AmplificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPagerAmp = null;
  }
}
