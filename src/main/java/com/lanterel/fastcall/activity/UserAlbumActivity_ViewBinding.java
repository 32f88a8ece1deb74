/*
 * Connects UserAlbumActivity's annotated view fields to the views in its layout, and sends clicks
 * on the toolbar's right text to save(). The click listener ignores rapid repeat taps. unbind()
 * undoes all of this by nulling the fields and removing the listener, and it may be called only
 * once.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class UserAlbumActivity_ViewBinding implements Unbinder {
  private UserAlbumActivity target;

  /**
   * Kept so that unbind() can detach the click listener from the same view it was set on.
   */
  private View viewTxtToolbarRight;

  @UiThread
  public UserAlbumActivity_ViewBinding(UserAlbumActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserAlbumActivity_ViewBinding(final UserAlbumActivity target, View source) {
    this.target = target;

    View view;
    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
    // If the view is missing, the call throws with this description, which names both the field
    // and the method that need it.
    view = Utils.findRequiredView(source, R.id.txt_toolbar_right, "field 'mTxtToolbarRight' and method 'save'");
    target.mTxtToolbarRight = Utils.castView(view, R.id.txt_toolbar_right, "field 'mTxtToolbarRight'", TextView.class);
    viewTxtToolbarRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
    target.mTvAlbumLabel = Utils.findRequiredViewAsType(source, R.id.tv_album_label, "field 'mTvAlbumLabel'", TextView.class);
    target.mTvAlbumNum = Utils.findRequiredViewAsType(source, R.id.tv_album_num, "field 'mTvAlbumNum'", TextView.class);
    target.mRvAlbumList = Utils.findRequiredViewAsType(source, R.id.rv_album_list, "field 'mRvAlbumList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAlbumActivity target = this.target;
    // A second unbind() throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtToolbarTitle = null;
    target.mTxtToolbarRight = null;
    target.mTvAlbumLabel = null;
    target.mTvAlbumNum = null;
    target.mRvAlbumList = null;

    viewTxtToolbarRight.setOnClickListener(null);
    viewTxtToolbarRight = null;
  }
}
