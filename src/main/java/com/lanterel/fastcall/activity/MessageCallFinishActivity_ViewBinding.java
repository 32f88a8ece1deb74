/*
 * Connects MessageCallFinishActivity to its layout: it finds the required views, stores four of
 * them in the activity's fields and gives six views a debounced click listener that forwards to
 * the activity's onClick. unbind reverses this, clearing the fields and listeners, and may run
 * only once.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

/**
 * The lookup messages passed to Utils name the field or method involved, so a missing view reports
 * which binding failed.
 */
public class MessageCallFinishActivity_ViewBinding implements Unbinder {
  private MessageCallFinishActivity target;

  /**
   * Kept so unbind can remove each click listener it set.
   */
  private View rechargeView;
  private View moreView;
  private View backView;
  private View confirmView;
  private View callGiftView;
  private View followView;

  @UiThread
  public MessageCallFinishActivity_ViewBinding(MessageCallFinishActivity target) {
    // Binds against the activity's decor view, so every id is searched in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageCallFinishActivity_ViewBinding(final MessageCallFinishActivity target,
      View source) {
    this.target = target;

    target.mContentLl = Utils.findRequiredViewAsType(source, R.id.contentLl, "field 'mContentLl'", RelativeLayout.class);
    target.mGiftLl = Utils.findRequiredViewAsType(source, R.id.ll_gift, "field 'mGiftLl'", LinearLayout.class);
    // rc_voip_recharge is both a field and a click source, so it is found once as a View and then
    // cast to TextView.
    rechargeView = Utils.findRequiredView(source, R.id.rc_voip_recharge, "field 'rc_voip_recharge' and method 'onClick'");
      target.rc_voip_recharge = Utils.castView(rechargeView, R.id.rc_voip_recharge, "field 'rc_voip_recharge'", TextView.class);
    // Debounced listeners drop a click that follows another too closely, then call the shared
    // onClick, which switches on the view id.
    rechargeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    moreView = Utils.findRequiredView(source, R.id.more_img, "method 'onClick'");
      moreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    backView = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
      backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    confirmView = Utils.findRequiredView(source, R.id.confirm_tv, "method 'onClick'");
      confirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    callGiftView = Utils.findRequiredView(source, R.id.rc_voip_call_gift, "method 'onClick'");
      callGiftView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    followView = Utils.findRequiredView(source, R.id.rc_voip_follow, "method 'onClick'");
    followView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCallFinishActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching views that are
    // already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentLl = null;
    target.mGiftLl = null;
    target.rc_voip_recharge = null;
    target.icon = null;

    // Removing the listeners drops their references to the activity before the view references are
    // released.
    rechargeView.setOnClickListener(null);
    rechargeView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    backView.setOnClickListener(null);
    backView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    callGiftView.setOnClickListener(null);
    callGiftView = null;
    followView.setOnClickListener(null);
    followView = null;
  }
}
