/*
 * Binds ReportActivity's annotated view fields to views found by id and clears them again on
 * unbind. Every lookup is required, so a layout without one of these ids, or with a view of
 * another type, fails when the binding is constructed.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.commonlibrary.views.NoScrollGridView.NoScrollGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanterel.fastcall.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target) {
    // When only the activity is given, views are looked up from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    this.target = target;

    // Each field gets the view with the matching id, cast to the field's type, and the string
    // names the field in the error message if the lookup fails.
    target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'mBtnBack'", ImageView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", RelativeLayout.class);
    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
    target.mTxtToolbarRight = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_right, "field 'mTxtToolbarRight'", TextView.class);
    target.mIssue = Utils.findRequiredViewAsType(source, R.id.textView_issue, "field 'mIssue'", TextView.class);
    target.mEdtReport = Utils.findRequiredViewAsType(source, R.id.edt_report, "field 'mEdtReport'", EditText.class);
    target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefresh'", SmartRefreshLayout.class);
    target.noImgScrollGridView = Utils.findRequiredViewAsType(source, R.id.publish_gridView, "field 'noImgScrollGridView'", NoScrollGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportActivity target = this.target;
    // A second unbind throws, because target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnBack = null;
    target.mToolBar = null;
    target.mTxtToolbarTitle = null;
    target.mTxtToolbarRight = null;
    target.mIssue = null;
    target.mEdtReport = null;
    target.mSmartRefresh = null;
    target.noImgScrollGridView = null;
  }
}
