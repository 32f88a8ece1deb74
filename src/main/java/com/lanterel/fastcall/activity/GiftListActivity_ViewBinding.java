/*
 * Binds GiftListActivity's toolbar title, refresh layout, list and empty-state views from a root
 * view onto its fields, and nulls them on unbind. Each lookup fails with the quoted field
 * description if the id is missing or the view has another type.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanterel.fastcall.R;

public class GiftListActivity_ViewBinding implements Unbinder {
  private GiftListActivity target;

  @UiThread
  public GiftListActivity_ViewBinding(GiftListActivity target) {
    // The decor view is the root when no source view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GiftListActivity_ViewBinding(GiftListActivity target, View source) {
    // The target is kept so unbind can clear the same activity's fields.
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTitleTv'", TextView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty_list, "field 'mLayoutEmpty'", LinearLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_empty_icon, "field 'mImageView'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftListActivity target = this.target;
    // Unbinding twice throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mTitleTv = null;
    target.mSmartRefreshLayout = null;
    target.mRecyclerView = null;
    target.mLayoutEmpty = null;
    target.mImageView = null;
    target.mTextView = null;
  }
}
