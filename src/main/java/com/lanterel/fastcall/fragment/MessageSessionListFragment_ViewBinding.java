/*
 * Looks up the session list, the empty-state container, its icon and its text by id and assigns
 * them to MessageSessionListFragment's fields. The fragment toggles these views in
 * onRecordsLoaded. unbind nulls all four fields and clears the target, so calling it a second time
 * throws IllegalStateException.
 */
package com.lanterel.fastcall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class MessageSessionListFragment_ViewBinding implements Unbinder {
  private MessageSessionListFragment target;

  @UiThread
  public MessageSessionListFragment_ViewBinding(MessageSessionListFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view has a different class. A
    // layout change that breaks these ids surfaces as soon as the binding is created.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_message_session, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_list, "field 'mEmptyView'", LinearLayout.class);
    target.mImaEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty_icon, "field 'mImaEmpty'", ImageView.class);
    target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'mTxtEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSessionListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyView = null;
    target.mImaEmpty = null;
    target.mTxtEmpty = null;
  }
}
