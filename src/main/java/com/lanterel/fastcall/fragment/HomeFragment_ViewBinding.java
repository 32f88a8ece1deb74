/*
 * Binds the tab strip and pager from HomeFragment's layout into its fields, and unbind nulls them
 * again. A second unbind throws IllegalStateException, because the target reference is cleared on
 * the first call.
 */
package com.lanterel.fastcall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.widget.tablayout.SlidingTabLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // A missing or wrongly typed view throws here, at binding time, before initListeners touches
    // these fields.
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.tbl_home, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.mContentVp = Utils.findRequiredViewAsType(source, R.id.home_vp, "field 'mContentVp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlidingTabLayout = null;
    target.mContentVp = null;
  }
}
