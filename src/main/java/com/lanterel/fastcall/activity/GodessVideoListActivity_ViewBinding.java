/*
 * Butter Knife binding that fills the activity's toolbar title and empty-list fields after the
 * base list binding has bound its own views, and clears them again on unbind.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseListActivity_ViewBinding;

public class GodessVideoListActivity_ViewBinding extends BaseListActivity_ViewBinding {
  private GodessVideoListActivity target;

  @UiThread public GodessVideoListActivity_ViewBinding(GodessVideoListActivity target) {
    // With no explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public GodessVideoListActivity_ViewBinding(GodessVideoListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
    target.mLlEmptyList = Utils.findRequiredViewAsType(source, R.id.ll_empty_list, "field 'mLlEmptyList'", LinearLayout.class);
  }

  @Override public void unbind() {
    GodessVideoListActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtToolbarTitle = null;
    target.mLlEmptyList = null;

    // Subclass fields are cleared first, then the base binding releases its own.
    super.unbind();
  }
}
