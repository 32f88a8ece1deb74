/*
 * Butter Knife binding for MainActivity: it looks up eleven views from the layout by id and
 * assigns them to the activity's fields, and unbind sets the same eleven fields back to null. Two
 * are bound as plain View and nine are cast to their concrete widget types. Every lookup is a
 * required lookup, so a missing id or mismatched type throws while binding. Field names do not
 * follow the resource ids, so the id passed to each lookup is what decides which view a field
 * holds.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread public MainActivity_ViewBinding(MainActivity target) {
    // Defaults the lookup root to the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // These two fields are bound untyped, with no cast to a widget class.
    target.mRedDotLl = Utils.findRequiredView(source, R.id.bottomTabMast, "field 'mRedDotLl'");
    target.mStartRl = Utils.findRequiredView(source, R.id.pick_up_loading_img_outline, "field 'mStartRl'");
    // Five radio buttons for the bottom tabs, followed by the group that holds them.
    target.mHomeRb = Utils.findRequiredViewAsType(source, R.id.main_footbar_home, "field 'mHomeRb'", RadioButton.class);
    target.mSortRb = Utils.findRequiredViewAsType(source, R.id.main_footbar_bulk, "field 'mSortRb'", RadioButton.class);
    target.mPickRb = Utils.findRequiredViewAsType(source, R.id.main_footbar_pickup, "field 'mPickRb'", RadioButton.class);
    target.mMessageRb = Utils.findRequiredViewAsType(source, R.id.main_footbar_community, "field 'mMessageRb'", RadioButton.class);
    target.mMyRb = Utils.findRequiredViewAsType(source, R.id.main_footbar_personal, "field 'mMyRb'", RadioButton.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mRadioGroup'", RadioGroup.class);
    target.mPickupImg = Utils.findRequiredViewAsType(source, R.id.pick_up_loading_img, "field 'mPickupImg'", ImageView.class);
    target.mMsgUnreadTv = Utils.findRequiredViewAsType(source, R.id.msg_unread_tv, "field 'mMsgUnreadTv'", TextView.class);
    // Bound as a TextView despite its layout-like field name.
    target.mLayoutMyTip = Utils.findRequiredViewAsType(source, R.id.my_message_tip, "field 'mLayoutMyTip'", TextView.class);
  }

  @Override @CallSuper public void unbind() {
    MainActivity target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRedDotLl = null;
    target.mStartRl = null;
    target.mHomeRb = null;
    target.mSortRb = null;
    target.mPickRb = null;
    target.mMessageRb = null;
    target.mMyRb = null;
    target.mRadioGroup = null;
    target.mPickupImg = null;
    target.mMsgUnreadTv = null;
    target.mLayoutMyTip = null;
  }
}
