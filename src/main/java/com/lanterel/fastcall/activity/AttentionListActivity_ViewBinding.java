/*
 * Binds AttentionListActivity's toolbar title and empty-list views onto its fields, on top of the
 * base list bindings, and clears them on unbind. The base binding runs first in the constructor
 * and is released last in unbind.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseListActivity_ViewBinding;

public class AttentionListActivity_ViewBinding extends BaseListActivity_ViewBinding {
  private AttentionListActivity target;

  @UiThread
  public AttentionListActivity_ViewBinding(AttentionListActivity target) {
    // With no explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttentionListActivity_ViewBinding(AttentionListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_list, "field 'mEmptyView'", LinearLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_empty_icon, "field 'mImageView'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AttentionListActivity target = this.target;
    // A second unbind fails fast instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtToolbarTitle = null;
    target.mEmptyView = null;
    target.mImageView = null;
    target.mTextView = null;

    // Base fields are released after this class's own.
    super.unbind();
  }
}
