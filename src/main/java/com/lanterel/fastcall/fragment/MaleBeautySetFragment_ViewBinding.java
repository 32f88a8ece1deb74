/*
 * Connects MaleBeautySetFragment's annotated fields and click handler to views in a given layout.
 * The constructor looks up each required view and assigns it, then wires both clickable views to
 * the fragment's onClick through debouncing listeners. unbind clears the fields and listeners and
 * may run only once.
 */
package com.lanterel.fastcall.fragment;

import android.opengl.GLSurfaceView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.lanterel.fastcall.R;

public class MaleBeautySetFragment_ViewBinding implements Unbinder {
  private MaleBeautySetFragment target;

  /**
   * Held so unbind can remove the listener from the OK button.
   */
  private View okClickView;

  /**
   * Held so unbind can remove the listener from the filter button.
   */
  private View switchCameraView;

  @UiThread
  public MaleBeautySetFragment_ViewBinding(final MaleBeautySetFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is missing from
    // the layout.
    target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.parent_fl, "field 'mParentLayout'", RelativeLayout.class);
    target.mAfl = Utils.findRequiredViewAsType(source, R.id.aspect_frame_layout_pre, "field 'mAfl'", AspectFrameLayout.class);
    target.mCameraPreviewView = Utils.findRequiredViewAsType(source, R.id.camera_preview_pre, "field 'mCameraPreviewView'", GLSurfaceView.class);
    view = Utils.findRequiredView(source, R.id.iv_ok_click, "field 'mIvOk' and method 'onClick'");
    target.mIvOk = Utils.castView(view, R.id.iv_ok_click, "field 'mIvOk'", ImageView.class);
    okClickView = view;
    // DebouncingOnClickListener drops repeated clicks arriving before the previous one has been
    // handled, so onClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_switch_camera, "method 'onClick'");
    switchCameraView = view;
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
    MaleBeautySetFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mParentLayout = null;
    target.mAfl = null;
    target.mCameraPreviewView = null;
    target.mIvOk = null;

    // Removing listeners before dropping the references stops later clicks from reaching the
    // detached fragment.
    okClickView.setOnClickListener(null);
    okClickView = null;
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
  }
}
