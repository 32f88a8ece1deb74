/*
 * Binds UserAuthRecordActivity's preview surface, start control and time label onto its fields,
 * and sends clicks on the start control to target.start(). The start view is kept in startView so
 * that unbind can detach its listener as well as null the fields.
 */
package com.lanterel.fastcall.activity;

import android.opengl.GLSurfaceView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class UserAuthRecordActivity_ViewBinding implements Unbinder {
  private UserAuthRecordActivity target;

  private View startView;

  @UiThread
  public UserAuthRecordActivity_ViewBinding(UserAuthRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserAuthRecordActivity_ViewBinding(final UserAuthRecordActivity target, View source) {
    this.target = target;

    View view;
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.sv_record_preview, "field 'mSurfaceView'", GLSurfaceView.class);
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.iv_record_start, "field 'mLayoutStart' and method 'start'");
    target.mLayoutStart = Utils.castView(view, R.id.iv_record_start, "field 'mLayoutStart'", LinearLayout.class);
    startView = view;
    // Debounced, so a quick double tap does not call start twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.start();
      }
    });
    target.mTimeCountTv = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'mTimeCountTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAuthRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws rather than touching a null startView.
    this.target = null;

    target.mSurfaceView = null;
    target.mLayoutStart = null;
    target.mTimeCountTv = null;

    // Removing the listener drops its reference to the activity.
    startView.setOnClickListener(null);
    startView = null;
  }
}
