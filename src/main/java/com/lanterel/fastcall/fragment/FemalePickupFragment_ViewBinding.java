/*
 * Connects a FemalePickupFragment to its inflated view tree. The constructor looks up each
 * required view by id, assigns the typed views to the fragment's fields and routes four clickable
 * views to the fragment's one onClick method. unbind reverses this by nulling those fields and
 * detaching the listeners. It may run only once per binding, because the first call clears the
 * target reference and any later call throws.
 */
package com.lanterel.fastcall.fragment;

import android.opengl.GLSurfaceView;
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

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.lanterel.fastcall.R;

public class FemalePickupFragment_ViewBinding implements Unbinder {
  private FemalePickupFragment target;

  /**
   * Click-bound views are kept here so unbind can detach their listeners. The start and
   * beauty-face buttons have no fragment field, so these references are the only handle to them.
   */
  private View switchCameraView;

  private View tollView;

  private View startView;

  private View beautifulFaceView;

  @UiThread
  public FemalePickupFragment_ViewBinding(final FemalePickupFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the id is missing from the
    // layout or the view has another type. A mismatched layout therefore fails when the binding is
    // created, not when the field is first used.
    target.mLoadingTv = Utils.findRequiredViewAsType(source, R.id.loading_tv, "field 'mLoadingTv'", TextView.class);
    target.mAfl = Utils.findRequiredViewAsType(source, R.id.aspect_frame_layout, "field 'mAfl'", AspectFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_video_switch_camera, "field 'mIvSwitchCamera' and method 'onClick'");
    target.mIvSwitchCamera = Utils.castView(view, R.id.iv_video_switch_camera, "field 'mIvSwitchCamera'", ImageView.class);
    switchCameraView = view;
    // The debouncing listener ignores further clicks on any debounced view until the main thread
    // re-enables them, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners pass the clicked view to the same onClick, which has to tell them
        // apart by view id.
        target.onClick(p0);
      }
    });
    target.mCameraPreviewView = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'mCameraPreviewView'", GLSurfaceView.class);
    target.mBottomRl = Utils.findRequiredViewAsType(source, R.id.bottom_rl, "field 'mBottomRl'", LinearLayout.class);
    target.mParentFl = Utils.findRequiredViewAsType(source, R.id.parent_fl, "field 'mParentFl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_multi_video_start_describe, "field 'mTxtToll' and method 'onClick'");
    target.mTxtToll = Utils.castView(view, R.id.iv_multi_video_start_describe, "field 'mTxtToll'", TextView.class);
    tollView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLinOpenFlash = Utils.findRequiredViewAsType(source, R.id.lin_open_flash, "field 'mLinOpenFlash'", LinearLayout.class);
    // This id ends with an underscore and is bound by that exact name. It only gets a click
    // listener, with no field in the fragment.
    view = Utils.findRequiredView(source, R.id.iv_multi_video_start_, "method 'onClick'");
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_beautiful_face, "method 'onClick'");
    beautifulFaceView = view;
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
    FemalePickupFragment target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingTv = null;
    target.mAfl = null;
    target.mIvSwitchCamera = null;
    target.mCameraPreviewView = null;
    target.mBottomRl = null;
    target.mParentFl = null;
    target.mTxtToll = null;
    target.mLinOpenFlash = null;

    // Listeners are removed through the saved view references, because the fragment's own fields
    // were nulled just above.
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
    tollView.setOnClickListener(null);
    tollView = null;
    startView.setOnClickListener(null);
    startView = null;
    beautifulFaceView.setOnClickListener(null);
    beautifulFaceView = null;
  }
}
