/*
 * Connects MalePickupFragment to its layout. The constructor finds each required view by id, casts
 * it and assigns it to the fragment's fields. It also sends clicks on the change button, the video
 * tips image and the preview box to the fragment's Onclick. unbind undoes all of this once.
 */
package com.lanterel.fastcall.fragment;

import android.opengl.GLSurfaceView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class MalePickupFragment_ViewBinding implements Unbinder {
  private MalePickupFragment target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * fragment fields are cleared.
   */
  private View changeButtonView;

  private View videoTipsView;

  private View previewLayoutView;

  @UiThread
  public MalePickupFragment_ViewBinding(final MalePickupFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if the id is missing or the view has the wrong type, naming
    // the field in the message.
    target.mCameraPreviewView = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'mCameraPreviewView'", GLSurfaceView.class);
    target.mContentRl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'mContentRl'", RelativeLayout.class);
    target.mLlMember = Utils.findRequiredViewAsType(source, R.id.ll_multi_video_member, "field 'mLlMember'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_multi_video_change, "field 'mBtnChange' and method 'Onclick'");
    target.mBtnChange = Utils.castView(view, R.id.btn_multi_video_change, "field 'mBtnChange'", Button.class);
    changeButtonView = view;
    // DebouncingOnClickListener drops extra clicks that arrive before the current click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    target.mParentFl = Utils.findRequiredViewAsType(source, R.id.parent_fl, "field 'mParentFl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.videoTips, "field 'videoTips' and method 'Onclick'");
    target.videoTips = Utils.castView(view, R.id.videoTips, "field 'videoTips'", ImageView.class);
    videoTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_multi_video_preview, "field 'mPreViewlayout' and method 'Onclick'");
    target.mPreViewlayout = Utils.castView(view, R.id.fl_multi_video_preview, "field 'mPreViewlayout'", FrameLayout.class);
    previewLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MalePickupFragment target = this.target;
    // A second unbind throws because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraPreviewView = null;
    target.mContentRl = null;
    target.mLlMember = null;
    target.mBtnChange = null;
    target.mParentFl = null;
    target.videoTips = null;
    target.mPreViewlayout = null;

    changeButtonView.setOnClickListener(null);
    changeButtonView = null;
    videoTipsView.setOnClickListener(null);
    videoTipsView = null;
    previewLayoutView.setOnClickListener(null);
    previewLayoutView = null;
  }
}
