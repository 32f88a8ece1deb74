package com.lanterel.fastcall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.widget.tablayout.SlidingTabLayout;

/**
 * Finds the fragment's three views by id and checks each view's type, failing fast when one is
 * missing. unbind clears them again.
 */
public class SortFragment_ViewBinding implements Unbinder {
  private SortFragment fragment;

  @UiThread
  public SortFragment_ViewBinding(SortFragment fragment, View source) {
    this.fragment = fragment;
    fragment.mTabRank = Utils.findRequiredViewAsType(source, R.id.tab_rank, "field 'mTabRank'", SlidingTabLayout.class);
    fragment.mViewpagerRank = Utils.findRequiredViewAsType(source, R.id.viewpager_rank, "field 'mViewpagerRank'", ViewPager.class);
    fragment.mLayoutBg = Utils.findRequiredViewAsType(source, R.id.layout_bg, "field 'mLayoutBg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SortFragment fragment = this.fragment;
    // A second unbind throws because this.fragment has already been cleared, so each binding can
    // be released once only.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.mTabRank = null;
    fragment.mViewpagerRank = null;
    fragment.mLayoutBg = null;
  }
}
