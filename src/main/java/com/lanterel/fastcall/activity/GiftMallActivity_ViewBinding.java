/*
 * Binds GiftMallActivity's toolbar title view after the base list bindings, and clears it again on
 * unbind.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseListActivity_ViewBinding;

public class GiftMallActivity_ViewBinding extends BaseListActivity_ViewBinding {
  private GiftMallActivity target;

  @UiThread
  public GiftMallActivity_ViewBinding(GiftMallActivity target) {
    // Without an explicit root, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GiftMallActivity_ViewBinding(GiftMallActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    GiftMallActivity target = this.target;
    // Because target is nulled on the first unbind, a second call throws; this field is cleared
    // before the base class releases its own bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtToolbarTitle = null;

    super.unbind();
  }
}
