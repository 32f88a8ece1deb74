/*
 * Binds the views of SelectGodActivity on top of the base list bindings, using the constructor
 * chain to fill fields and unbind to clear them. The superclass binds its own views first, then
 * this class assigns four toolbar and label views to the activity's fields. unbind runs in the
 * reverse order: it clears this class's fields before the base class clears its own.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseListActivity_ViewBinding;

public class SelectGodActivity_ViewBinding extends BaseListActivity_ViewBinding {
  private SelectGodActivity target;

  @UiThread
  public SelectGodActivity_ViewBinding(SelectGodActivity target) {
    // Defaults the lookup root to the window's decor view, so every id is searched across the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectGodActivity_ViewBinding(SelectGodActivity target, View source) {
    // The base constructor must run first so the inherited list bindings exist before these fields
    // are set.
    super(target, source);

    this.target = target;

    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
    target.mTvSelectGod = Utils.findRequiredViewAsType(source, R.id.tv_select_god, "field 'mTvSelectGod'", TextView.class);
    target.mTxtToolbarRight = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_right, "field 'mTxtToolbarRight'", TextView.class);
    target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'mBtnBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    SelectGodActivity target = this.target;
    // Calling unbind a second time fails at once instead of clearing an already released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtToolbarTitle = null;
    target.mTvSelectGod = null;
    target.mTxtToolbarRight = null;
    target.mBtnBack = null;

    // Base fields are released last, mirroring the constructor's order.
    super.unbind();
  }
}
