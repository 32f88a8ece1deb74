/*
 * Wires the views of WxLoginActivity: it looks up the content layout into mRelContent and attaches
 * debounced click listeners to the agreement, WeChat login and phone login views, each forwarding
 * to OnClick. unbind reverses all of it and may run only once.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class WxLoginActivity_ViewBinding implements Unbinder {
  private WxLoginActivity activity;

  private View agreeView;
  private View wxLoginView;
  private View phoneLoginView;

  @UiThread
  public WxLoginActivity_ViewBinding(WxLoginActivity activity) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public WxLoginActivity_ViewBinding(final WxLoginActivity activity, View source) {
    this.activity = activity;

    // A required lookup throws, naming the field, when the id is absent from the layout.
    activity.mRelContent = Utils.findRequiredViewAsType(source, R.id.content_rel, "field 'mRelContent'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_agree, "method 'OnClick'");
    agreeView = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap
    // reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_wx_login, "method 'OnClick'");
    wxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_phone_login, "method 'OnClick'");
    phoneLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WxLoginActivity activity = this.activity;
    // A second unbind throws, because the first one clears the activity reference.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mRelContent = null;

    // Clearing the listeners releases the anonymous listeners' hold on the activity.
    agreeView.setOnClickListener(null);
    agreeView = null;
    wxLoginView.setOnClickListener(null);
    wxLoginView = null;
    phoneLoginView.setOnClickListener(null);
    phoneLoginView = null;
  }
}
