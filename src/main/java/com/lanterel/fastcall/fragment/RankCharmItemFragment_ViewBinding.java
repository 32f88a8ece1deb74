/*
 * Binds the fragment's three rank views. The constructor first lets the base binding bind its
 * views, then looks up the my-rank text, the no-data placeholder and the bottom bar in source, and
 * each lookup must succeed. unbind clears these fields before delegating to the base class.
 */
package com.lanterel.fastcall.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseListFragment_ViewBinding;

public class RankCharmItemFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private RankCharmItemFragment target;

  @UiThread
  public RankCharmItemFragment_ViewBinding(RankCharmItemFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mTvMyRank = Utils.findRequiredViewAsType(source, R.id.tv_my_rank, "field 'mTvMyRank'", TextView.class);
    target.mLlNoRankData = Utils.findRequiredViewAsType(source, R.id.ll_no_rank_data, "field 'mLlNoRankData'", LinearLayout.class);
    target.mLlCharmBottom = Utils.findRequiredViewAsType(source, R.id.ll_charm_bottom, "field 'mLlCharmBottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RankCharmItemFragment target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMyRank = null;
    target.mLlNoRankData = null;
    target.mLlCharmBottom = null;

    super.unbind();
  }
}
