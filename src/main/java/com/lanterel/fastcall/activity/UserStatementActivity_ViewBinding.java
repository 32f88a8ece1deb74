/*
 * Binds UserStatementActivity's toolbar title, tab strip, pager and toolbar action onto its
 * fields, and sends debounced taps on the toolbar action to target.toWithdraw(). The action view
 * is kept in withdrawView so unbind can remove its listener after nulling the fields.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.widget.tablayout.SlidingTabLayout;

public class UserStatementActivity_ViewBinding implements Unbinder {
  private UserStatementActivity target;

  private View withdrawView;

  @UiThread
  public UserStatementActivity_ViewBinding(UserStatementActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserStatementActivity_ViewBinding(final UserStatementActivity target, View source) {
    this.target = target;

    View view;
    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
    target.mTblStatement = Utils.findRequiredViewAsType(source, R.id.tbl_statement, "field 'mTblStatement'", SlidingTabLayout.class);
    target.mVpStatement = Utils.findRequiredViewAsType(source, R.id.vp_statement, "field 'mVpStatement'", ViewPager.class);
    // A single lookup serves the mTxtToolbarRight field and the toWithdraw click, then is cast to
    // TextView.
    view = Utils.findRequiredView(source, R.id.txt_toolbar_right, "field 'mTxtToolbarRight' and method 'toWithdraw'");
    target.mTxtToolbarRight = Utils.castView(view, R.id.txt_toolbar_right, "field 'mTxtToolbarRight'", TextView.class);
    withdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toWithdraw();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserStatementActivity target = this.target;
    // Calling unbind twice throws, which also avoids touching the nulled withdrawView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtToolbarTitle = null;
    target.mTblStatement = null;
    target.mVpStatement = null;
    target.mTxtToolbarRight = null;

    // Without this, the view would still hold the activity through its click handler.
    withdrawView.setOnClickListener(null);
    withdrawView = null;
  }
}
