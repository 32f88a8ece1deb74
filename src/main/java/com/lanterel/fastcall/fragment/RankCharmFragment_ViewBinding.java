/*
 * Assigns RankCharmFragment's four view fields by id from the inflated root; each lookup is
 * required and type-checked. unbind sets them back to null and may run only once.
 */
package com.lanterel.fastcall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class RankCharmFragment_ViewBinding implements Unbinder {
  private RankCharmFragment target;

  @UiThread
  public RankCharmFragment_ViewBinding(RankCharmFragment target, View source) {
    this.target = target;

    target.mTvCharmWeek = Utils.findRequiredViewAsType(source, R.id.tv_charm_week, "field 'mTvCharmWeek'", TextView.class);
    target.mTvCharmDay = Utils.findRequiredViewAsType(source, R.id.tv_charm_day, "field 'mTvCharmDay'", TextView.class);
    target.mViewPagerRankCharm = Utils.findRequiredViewAsType(source, R.id.viewPager_rank_charm, "field 'mViewPagerRankCharm'", ViewPager.class);
    target.mLayoutBg = Utils.findRequiredViewAsType(source, R.id.ll_charm, "field 'mLayoutBg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankCharmFragment target = this.target;
    // Because target is cleared first, a second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCharmWeek = null;
    target.mTvCharmDay = null;
    target.mViewPagerRankCharm = null;
    target.mLayoutBg = null;
  }
}
