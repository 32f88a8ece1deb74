/*
 * Connects SelectSexActivity's four annotated fields to the views with the matching ids and clears
 * those fields on unbind. Each lookup fails with an error naming the field if its id is absent or
 * the view has a different type.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class SelectSexActivity_ViewBinding implements Unbinder {
  private SelectSexActivity target;

  @UiThread
  public SelectSexActivity_ViewBinding(SelectSexActivity target) {
    // With no root given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectSexActivity_ViewBinding(SelectSexActivity target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTvMan = Utils.findRequiredViewAsType(source, R.id.tv_man, "field 'mTvMan'", RadioButton.class);
    target.mTvWoman = Utils.findRequiredViewAsType(source, R.id.tv_woman, "field 'mTvWoman'", RadioButton.class);
    target.mBtnSureSex = Utils.findRequiredViewAsType(source, R.id.btn_sure_sex, "field 'mBtnSureSex'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectSexActivity target = this.target;
    // A second call throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTvMan = null;
    target.mTvWoman = null;
    target.mBtnSureSex = null;
  }
}
