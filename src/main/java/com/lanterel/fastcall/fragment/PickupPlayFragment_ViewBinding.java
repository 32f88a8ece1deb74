/*
 * Connects PickupPlayFragment to its inflated layout. It assigns the view fields by id and sends
 * taps on the close image and the girlsOutline view to the fragment's onClick through debouncing
 * listeners. unbind clears the fields and listeners and may run only once.
 */
package com.lanterel.fastcall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class PickupPlayFragment_ViewBinding implements Unbinder {
  private PickupPlayFragment target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View closeView;

  private View girlsOutlineView;

  @UiThread
  public PickupPlayFragment_ViewBinding(final PickupPlayFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has another
    // type.
    target.mTextureView = Utils.findRequiredViewAsType(source, R.id.player_surface, "field 'mTextureView'", TextureView.class);
    target.mUserImg = Utils.findRequiredViewAsType(source, R.id.user_img, "field 'mUserImg'", ImageView.class);
    target.mNameTvFlash_ = Utils.findRequiredViewAsType(source, R.id.name_tv_flash_, "field 'mNameTvFlash_'", TextView.class);
    target.mPriceSet = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'mPriceSet'", TextView.class);
    target.mPriceIcon = Utils.findRequiredViewAsType(source, R.id.price_icon, "field 'mPriceIcon'", ImageView.class);
    target.mLevelTv = Utils.findRequiredViewAsType(source, R.id.level_tv, "field 'mLevelTv'", TextView.class);
    // The close image is looked up once, then used both for the field and for the click listener.
    view = Utils.findRequiredView(source, R.id.close_img, "field 'mCloseImg' and method 'onClick'");
    target.mCloseImg = Utils.castView(view, R.id.close_img, "field 'mCloseImg'", ImageView.class);
    closeView = view;
    // The debouncing listener drops further clicks until its reset runs on the main thread, so a
    // quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLoadingPb = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingPb'");
    // girlsOutline has no field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.girlsOutline, "method 'onClick'");
    girlsOutlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PickupPlayFragment target = this.target;
    // Clearing target first makes a second unbind fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextureView = null;
    target.mUserImg = null;
    target.mNameTvFlash_ = null;
    target.mPriceSet = null;
    target.mPriceIcon = null;
    target.mLevelTv = null;
    target.mCloseImg = null;
    target.mLoadingPb = null;

    // Listeners are removed so the views no longer hold the fragment.
    closeView.setOnClickListener(null);
    closeView = null;
    girlsOutlineView.setOnClickListener(null);
    girlsOutlineView = null;
  }
}
