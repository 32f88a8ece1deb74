/*
 * Binds PickupFragment's start button and root layout from an inflated view and routes the
 * button's clicks to start(). unbind undoes this and succeeds only once.
 */
package com.lanterel.fastcall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class PickupFragment_ViewBinding implements Unbinder {
  private PickupFragment target;

  /**
   * Kept so unbind can detach the click listener after the target's field has already been nulled.
   */
  private View viewStart;

  @UiThread
  public PickupFragment_ViewBinding(final PickupFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_pickup_start, "field 'mBtnStart' and method 'start'");
    target.mBtnStart = Utils.castView(view, R.id.btn_pickup_start, "field 'mBtnStart'", Button.class);
    viewStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The debounced listener drops a click that arrives before the one just handled has been
        // re-enabled, so a double tap calls start() once.
        target.start();
      }
    });
    target.mFlRoot = Utils.findRequiredViewAsType(source, R.id.fl_pickup_root, "field 'mFlRoot'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickupFragment target = this.target;
    // A second unbind finds target null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnStart = null;
    target.mFlRoot = null;

    viewStart.setOnClickListener(null);
    viewStart = null;
  }
}
