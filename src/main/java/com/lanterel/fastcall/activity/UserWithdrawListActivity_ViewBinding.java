/*
 * Binds the withdraw list screen's toolbar and account views into the activity's fields, after the
 * base list binding has done its own lookups. Clicks on the bound-account text go to the
 * activity's bindAccount method, and clicks on the apply button go to its applyWithdraw method.
 * unbind clears these fields and listeners, then hands off to the base class.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseListActivity_ViewBinding;

public class UserWithdrawListActivity_ViewBinding extends BaseListActivity_ViewBinding {
  private UserWithdrawListActivity target;

  private View accountView;

  private View applyView;

  @UiThread
  public UserWithdrawListActivity_ViewBinding(UserWithdrawListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserWithdrawListActivity_ViewBinding(final UserWithdrawListActivity target, View source) {
    // The base constructor runs first, so the inherited list views are bound before this
    // subclass's fields.
    super(target, source);

    this.target = target;

    target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'mBtnBack'", ImageView.class);
    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
    target.mTvBindAlipayAccount = Utils.findRequiredViewAsType(source, R.id.tv_bind_alipay_account, "field 'mTvBindAlipayAccount'", TextView.class);
    target.mTxtToolbarRight = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_right, "field 'mTxtToolbarRight'", TextView.class);
    // The account text view is also the click target, and it is kept in accountView so unbind can
    // still detach its listener after the activity field is nulled.
    accountView = target.mTvBindAlipayAccount;
    accountView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindAccount();
      }
    });
    // The apply button is only needed for its click, so it is found as a plain View and not stored
    // on the activity.
    applyView = Utils.findRequiredView(source, R.id.btn_withdraw_apply, "method 'applyWithdraw'");
    applyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.applyWithdraw();
      }
    });
  }

  @Override
  public void unbind() {
    UserWithdrawListActivity target = this.target;
    // A second unbind call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnBack = null;
    target.mTxtToolbarTitle = null;
    target.mTvBindAlipayAccount = null;
    target.mTxtToolbarRight = null;
    accountView.setOnClickListener(null);
    accountView = null;
    applyView.setOnClickListener(null);
    applyView = null;

    // The base unbind runs last, after this subclass has released its own references.
    super.unbind();
  }
}
