/*
 * Looks up the root layout and the WebView by id under the given view and assigns them to
 * GirlRightWebViewActivity, then clears both on unbind; findRequiredViewAsType throws if a view is
 * missing or of another type.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class GirlRightWebViewActivity_ViewBinding implements Unbinder {
  private GirlRightWebViewActivity target;

  @UiThread
  public GirlRightWebViewActivity_ViewBinding(GirlRightWebViewActivity target) {
    // The single-argument form searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GirlRightWebViewActivity_ViewBinding(GirlRightWebViewActivity target, View source) {
    this.target = target;

    target.mLlWebRoot = Utils.findRequiredViewAsType(source, R.id.ll_web_root, "field 'mLlWebRoot'", LinearLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GirlRightWebViewActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlWebRoot = null;
    target.mWebView = null;
  }
}
