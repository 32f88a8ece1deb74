/*
 * Connects UserSettingsActivity to its layout. Three view fields are assigned, and six views get
 * click listeners that all call onViewClicked, which tells them apart by view id. Each clickable
 * view is kept in a field so unbind can remove its listener. The disturb icon is both a field and
 * a click target. Construction and unbind are meant for the UI thread, and unbind may run only
 * once.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class UserSettingsActivity_ViewBinding implements Unbinder {
  private UserSettingsActivity target;

  private View disturbView;

  private View accountView;

  private View blacklistView;

  private View cacheView;

  private View aboutView;

  private View logoutView;

  @UiThread
  public UserSettingsActivity_ViewBinding(UserSettingsActivity target) {
    // With no explicit root, views are searched in the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSettingsActivity_ViewBinding(final UserSettingsActivity target, View source) {
    this.target = target;

    View view;
    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
    // The disturb icon needs both a field and a click target. It is found untyped first, then cast
    // for the field. The description names both uses in the error that a missing view raises.
    view = Utils.findRequiredView(source, R.id.iv_settings_disturb, "field 'mIvSettingsDisturb' and method 'onViewClicked'");
    target.mIvSettingsDisturb = Utils.castView(view, R.id.iv_settings_disturb, "field 'mIvSettingsDisturb'", ImageView.class);
    disturbView = view;
    // Debouncing listeners drop further clicks posted in the same frame as one already handled,
    // which shields onViewClicked from double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvSettingsCache = Utils.findRequiredViewAsType(source, R.id.tv_settings_cache, "field 'mTvSettingsCache'", TextView.class);
    // Views bound only for clicks get no activity field, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.rl_settings_account, "method 'onViewClicked'");
    accountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_blacklist, "method 'onViewClicked'");
    blacklistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_cache, "method 'onViewClicked'");
    cacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_about, "method 'onViewClicked'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_settings_logout, "method 'onViewClicked'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSettingsActivity target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtToolbarTitle = null;
    target.mIvSettingsDisturb = null;
    target.mTvSettingsCache = null;

    // Removing each listener drops the reference that the listener's captured target holds from
    // the view back to the activity.
    disturbView.setOnClickListener(null);
    disturbView = null;
    accountView.setOnClickListener(null);
    accountView = null;
    blacklistView.setOnClickListener(null);
    blacklistView = null;
    cacheView.setOnClickListener(null);
    cacheView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
