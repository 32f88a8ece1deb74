/*
 * Connects GirlVerify_VideoActiviy's annotated fields to views in its layout, and routes taps on
 * the back arrow, video area and submit button to onViewClicked. The constructor looks up each
 * required view and stores it in the target's field. It also keeps its own references to the three
 * clickable views. unbind reverses this by nulling every field and removing those click listeners,
 * and it may run only once.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class GirlVerify_VideoActiviy_ViewBinding implements Unbinder {
  private GirlVerify_VideoActiviy target;

  private View btnBackView;
  private View relAuditVideoView;
  private View btnAuditVideoOkView;

  @UiThread
  public GirlVerify_VideoActiviy_ViewBinding(GirlVerify_VideoActiviy target) {
    // Uses the window's decor view as the search root, so any view in the activity's whole
    // hierarchy can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GirlVerify_VideoActiviy_ViewBinding(final GirlVerify_VideoActiviy target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    // ButterKnife's debouncing listener ignores a repeat click that arrives before it re-enables
    // itself, which guards against double submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'txtToolbarTitle'", TextView.class);
    target.txtToolbarRight = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_right, "field 'txtToolbarRight'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.ivAuditVideoVideo = Utils.findRequiredViewAsType(source, R.id.iv_audit_video_video, "field 'ivAuditVideoVideo'", ImageView.class);
    target.icCertificationGoddessCamera = Utils.findRequiredViewAsType(source, R.id.ic_certification_goddess_camera__, "field 'icCertificationGoddessCamera'", ImageView.class);
    target.videoPass = Utils.findRequiredViewAsType(source, R.id.video_pass_, "field 'videoPass'", ImageView.class);
    target.relVideo = Utils.findRequiredViewAsType(source, R.id.rel_video, "field 'relVideo'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rel_audit_video_video, "field 'relAuditVideoVideo' and method 'onViewClicked'");
    target.relAuditVideoVideo = Utils.castView(view, R.id.rel_audit_video_video, "field 'relAuditVideoVideo'", RelativeLayout.class);
    relAuditVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_audit_video_ok, "field 'btnAuditVideoOk' and method 'onViewClicked'");
    target.btnAuditVideoOk = Utils.castView(view, R.id.btn_audit_video_ok, "field 'btnAuditVideoOk'", Button.class);
    btnAuditVideoOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GirlVerify_VideoActiviy target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.txtToolbarTitle = null;
    target.txtToolbarRight = null;
    target.toolbar = null;
    target.ivAuditVideoVideo = null;
    target.icCertificationGoddessCamera = null;
    target.videoPass = null;
    target.relVideo = null;
    target.relAuditVideoVideo = null;
    target.btnAuditVideoOk = null;

    // The stored view references let the listeners be removed even though the target's fields were
    // just nulled.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    relAuditVideoView.setOnClickListener(null);
    relAuditVideoView = null;
    btnAuditVideoOkView.setOnClickListener(null);
    btnAuditVideoOkView = null;
  }
}
