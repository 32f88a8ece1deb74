/*
 * Connects UserDetailManActivity to its layout: it finds each annotated view, stores it in the
 * matching activity field and routes the back, say-hello, more and follow taps to onViewClicked.
 * The four clickable views are also kept here so unbind can remove their listeners and clear every
 * field. After unbind the activity's view fields are null, so any code that touches them later
 * must check first.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanterel.fastcall.R;

public class UserDetailManActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes a second unbind call fail.
   */
  private UserDetailManActivity target;

  private View concernView;

  private View sayHelloView;

  private View moreView;

  private View backView;

  @UiThread
  public UserDetailManActivity_ViewBinding(UserDetailManActivity target) {
    // Binds against the activity's whole decor view, so views anywhere in its window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserDetailManActivity_ViewBinding(final UserDetailManActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or has the wrong type, naming the field in
    // its message.
    target.mLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty_list, "field 'mLayoutEmpty'", LinearLayout.class);
    target.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.iv_empty_icon, "field 'mEmptyImg'", ImageView.class);
    target.mEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'mEmptyTip'", TextView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", CircleImageView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mTvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'mTvAge'", TextView.class);
    target.mTvPostNum = Utils.findRequiredViewAsType(source, R.id.tv_post_num, "field 'mTvPostNum'", TextView.class);
    target.mTvFansNum = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'mTvFansNum'", TextView.class);
    target.mOtherRoot = Utils.findRequiredViewAsType(source, R.id.other_root, "field 'mOtherRoot'", LinearLayout.class);
    // This view is both a field and a click target, so it is looked up once, cast for the field
    // and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.textView_concern, "field 'mTextViewConcern' and method 'onViewClicked'");
    target.mTextViewConcern = Utils.castView(view, R.id.textView_concern, "field 'mTextViewConcern'", TextView.class);
    concernView = view;
    // ButterKnife's debouncing listener drops extra clicks that arrive before the first one is
    // handled; onViewClicked then applies its own fast-click check on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLayoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'mLayoutTop'", LinearLayout.class);
    target.mTvGiftNum = Utils.findRequiredViewAsType(source, R.id.tv_gift_num, "field 'mTvGiftNum'", TextView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.layout_say_hello, "field 'mLayoutSayHello' and method 'onViewClicked'");
    target.mLayoutSayHello = Utils.castView(view, R.id.layout_say_hello, "field 'mLayoutSayHello'", LinearLayout.class);
    sayHelloView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'mImgMore' and method 'onViewClicked'");
    target.mImgMore = Utils.castView(view, R.id.iv_more, "field 'mImgMore'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back icon has no field; it is kept only here so its listener can be cleared.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDetailManActivity target = this.target;
    // Unbinding twice is a programming error, so the second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutEmpty = null;
    target.mEmptyImg = null;
    target.mEmptyTip = null;
    target.mIvIcon = null;
    target.mTvNickname = null;
    target.mTvAge = null;
    target.mTvPostNum = null;
    target.mTvFansNum = null;
    target.mOtherRoot = null;
    target.mTextViewConcern = null;
    target.mLayoutTop = null;
    target.mTvGiftNum = null;
    target.mRecycleView = null;
    target.mLayoutSayHello = null;
    target.mRefreshLayout = null;
    target.mImgMore = null;

    // Listeners are removed before the references are dropped, so a later tap cannot reach the
    // activity through this binding.
    concernView.setOnClickListener(null);
    concernView = null;
    sayHelloView.setOnClickListener(null);
    sayHelloView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
