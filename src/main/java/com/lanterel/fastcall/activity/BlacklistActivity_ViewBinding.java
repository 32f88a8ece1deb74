/*
 * Extends the base list screen's view binding. The superclass binds its own fields first, and then
 * this class looks up the six views that BlacklistActivity declares. unbind clears those six
 * fields before calling the superclass, and a second call throws.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseListActivity_ViewBinding;

public class BlacklistActivity_ViewBinding extends BaseListActivity_ViewBinding {
  private BlacklistActivity target;

  @UiThread
  public BlacklistActivity_ViewBinding(BlacklistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlacklistActivity_ViewBinding(BlacklistActivity target, View source) {
    // The superclass constructor runs first, so the fields BaseListActivity declares are bound
    // before this class's fields.
    super(target, source);

    this.target = target;

    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
    target.mIvEmptyIcon = Utils.findRequiredViewAsType(source, R.id.iv_empty_icon, "field 'mIvEmptyIcon'", ImageView.class);
    target.mTvEmptyText = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'mTvEmptyText'", TextView.class);
    target.mLlEmptyList = Utils.findRequiredViewAsType(source, R.id.ll_empty_list, "field 'mLlEmptyList'", LinearLayout.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecycleView'", RecyclerView.class);
    target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefresh'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BlacklistActivity target = this.target;
    // A second unbind throws here, before the superclass unbind runs again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtToolbarTitle = null;
    target.mIvEmptyIcon = null;
    target.mTvEmptyText = null;
    target.mLlEmptyList = null;
    target.mRecycleView = null;
    target.mSmartRefresh = null;

    // Called last, so the base class clears its bindings only after this class has cleared its
    // own.
    super.unbind();
  }
}
