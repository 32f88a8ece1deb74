/*
 * Wires two views of a CallAudioHoldFragment from its inflated layout into the fragment's fields,
 * and clears them again later. The constructor finds each view by id and casts it to the field's
 * type. unbind may run only once, because the target is dropped on the first call.
 */
package com.lanterel.fastcall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class CallAudioHoldFragment_ViewBinding implements Unbinder {
  private CallAudioHoldFragment target;

  @UiThread
  public CallAudioHoldFragment_ViewBinding(CallAudioHoldFragment target, View source) {
    this.target = target;

    target.mContentRl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'mContentRl'", RelativeLayout.class);
    target.mScreenImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mScreenImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallAudioHoldFragment target = this.target;
    // Because target is nulled below, a second unbind call finds it empty and throws instead of
    // silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentRl = null;
    target.mScreenImg = null;
  }
}
