/*
 * Adds three views of UserFollowingActivity, the toolbar title and the empty-state icon and text,
 * on top of the bindings that BaseListActivity_ViewBinding makes. Its constructor lets the base
 * bind first, and its unbind clears its own fields before handing over to the base unbind.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseListActivity_ViewBinding;

public class UserFollowingActivity_ViewBinding extends BaseListActivity_ViewBinding {
  private UserFollowingActivity target;

  @UiThread
  public UserFollowingActivity_ViewBinding(UserFollowingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserFollowingActivity_ViewBinding(UserFollowingActivity target, View source) {
    // The base binding runs first, so the list views it binds are set before these three.
    super(target, source);

    this.target = target;

    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
    target.mIvEmptyIcon = Utils.findRequiredViewAsType(source, R.id.iv_empty_icon, "field 'mIvEmptyIcon'", ImageView.class);
    target.mTvEmptyText = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'mTvEmptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    UserFollowingActivity target = this.target;
    // A second call fails here, before super.unbind runs again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtToolbarTitle = null;
    target.mIvEmptyIcon = null;
    target.mTvEmptyText = null;

    // Called last so the base class clears its own fields and its state as well.
    super.unbind();
  }
}
