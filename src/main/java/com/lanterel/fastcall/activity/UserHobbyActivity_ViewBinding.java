/*
 * Binds UserHobbyActivity's toolbar title, toolbar action and hobby grid onto its fields.
 * Debounced taps on the toolbar action go to target.save(), and mHobby is filled from the
 * text_hobbys string array. unbind nulls the views and detaches the click listener.
 */
package com.lanterel.fastcall.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class UserHobbyActivity_ViewBinding implements Unbinder {
  private UserHobbyActivity target;

  private View saveView;

  @UiThread
  public UserHobbyActivity_ViewBinding(UserHobbyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserHobbyActivity_ViewBinding(final UserHobbyActivity target, View source) {
    this.target = target;

    View view;
    target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
    // The toolbar action is both a field and the save trigger, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.txt_toolbar_right, "field 'mTxtToolbarRight' and method 'save'");
    target.mTxtToolbarRight = Utils.castView(view, R.id.txt_toolbar_right, "field 'mTxtToolbarRight'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
    target.mGvHobbyList = Utils.findRequiredViewAsType(source, R.id.gv_hobby_list, "field 'mGvHobbyList'", GridView.class);

    // The string array is loaded through the source view's context, so it comes from that
    // context's resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mHobby = res.getStringArray(R.array.text_hobbys);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserHobbyActivity target = this.target;
    // A second unbind throws instead of reaching the nulled saveView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtToolbarTitle = null;
    target.mTxtToolbarRight = null;
    // mHobby holds resource strings, not views, so it is left set.
    target.mGvHobbyList = null;

    saveView.setOnClickListener(null);
    saveView = null;
  }
}
