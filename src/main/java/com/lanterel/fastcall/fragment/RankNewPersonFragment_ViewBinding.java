/*
 * Connects RankNewPersonFragment's four annotated view fields to the inflated layout and releases
 * them again. The constructor first lets the base binding bind inherited fields. It then looks up
 * each id with findRequiredViewAsType, which fails if the view is absent or of the wrong type.
 */
package com.lanterel.fastcall.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseListFragment_ViewBinding;

public class RankNewPersonFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private RankNewPersonFragment target;

  @UiThread
  public RankNewPersonFragment_ViewBinding(RankNewPersonFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mLlNewPerson = Utils.findRequiredViewAsType(source, R.id.ll_new_person, "field 'mLlNewPerson'", LinearLayout.class);
    target.mTvMyRank = Utils.findRequiredViewAsType(source, R.id.tv_my_rank, "field 'mTvMyRank'", TextView.class);
    target.mLlNoRankData = Utils.findRequiredViewAsType(source, R.id.ll_no_rank_data, "field 'mLlNoRankData'", LinearLayout.class);
    target.mLlNewUser = Utils.findRequiredViewAsType(source, R.id.ll_new_user, "field 'mLlNewUser'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RankNewPersonFragment target = this.target;
    // target is cleared first, so a second unbind throws. These four fields are nulled before
    // super.unbind releases the inherited ones.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlNewPerson = null;
    target.mTvMyRank = null;
    target.mLlNoRankData = null;
    target.mLlNewUser = null;

    super.unbind();
  }
}
