/*
 * Connects MessageCallListFragment's four view fields to the views with matching ids under a given
 * root view, and clears them again on unbind.
 */
package com.lanterel.fastcall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class MessageCallListFragment_ViewBinding implements Unbinder {
  private MessageCallListFragment target;

  @UiThread
  public MessageCallListFragment_ViewBinding(MessageCallListFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing one of these ids fails in this constructor
    // instead of leaving a field null.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_list, "field 'mEmptyView'", LinearLayout.class);
    target.mImaEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty_icon, "field 'mImaEmpty'", ImageView.class);
    target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'mTxtEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCallListFragment target = this.target;
    // A second unbind throws because the first one set target to null. The fields are cleared
    // afterwards, so the fragment keeps no references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mImaEmpty = null;
    target.mTxtEmpty = null;
  }
}
