/*
 * Binds a UserDetailWomenActivity to its layout. The constructor looks up each view by id under a
 * root view, casts it to its declared type and stores it in the activity's field. Eleven clickable
 * views also get a debouncing listener that forwards the click to the activity's single
 * onViewClicked method. Those same views are kept in private fields so that unbind can detach
 * their listeners after clearing the activity's fields. The constructor must run before the
 * activity touches any bound field, and unbind may succeed at most once per instance.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.commonlibrary.views.bgabanner.BGABanner;
import com.lanterel.fastcall.R;

public class UserDetailWomenActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null value here is how unbind detects a second call.
   */
  private UserDetailWomenActivity target;

  /**
   * Each view* field keeps one clickable view so unbind can remove its listener; the listener
   * captures the activity, so leaving it attached would keep the activity reachable from the view.
   */
  private View viewImgHeadBack;

  private View viewImgHeadRight;

  private View viewBottomEdit;

  private View viewRlUserVoice;

  private View viewRlUserVideo;

  private View viewRlUserChat;

  private View viewMessageChat;

  private View viewImgGift;

  private View viewRootVoicePlay;

  private View viewLlUserVideo;

  private View viewAlreadyAttention;

  /**
   * Uses the window's decor view as the lookup root, so every id must be somewhere in the
   * activity's whole window hierarchy.
   */
  @UiThread
  public UserDetailWomenActivity_ViewBinding(UserDetailWomenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The target parameter is final because each anonymous listener below captures it and calls back
   * into it.
   */
  @UiThread
  public UserDetailWomenActivity_ViewBinding(final UserDetailWomenActivity target, View source) {
    this.target = target;

    // One local is reused for every clickable view: found, cast into the activity's field,
    // remembered for unbind, then given its listener.
    View view;
    // The description string only feeds ButterKnife's error message, which is thrown when the id
    // is missing from the hierarchy; the following castView fails in the same way if the found
    // view is not the requested class.
    view = Utils.findRequiredView(source, R.id.img_head_back, "field 'mImgHeadBack' and method 'onViewClicked'");
    target.mImgHeadBack = Utils.castView(view, R.id.img_head_back, "field 'mImgHeadBack'", ImageView.class);
    viewImgHeadBack = view;
    // The debouncing listener drops a click that comes too soon after an earlier one, which keeps
    // a fast double tap from running onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eleven listeners call the same method, and the clicked view p0 is the only thing
        // passed to it that tells them apart.
        target.onViewClicked(p0);
      }
    });
    // Plain lookup with no cast, because the field is typed as View; it gets no listener.
    target.mView = Utils.findRequiredView(source, R.id.view_video, "field 'mView'");
    view = Utils.findRequiredView(source, R.id.img_head_right, "field 'mImgHeadRight' and method 'onViewClicked'");
    target.mImgHeadRight = Utils.castView(view, R.id.img_head_right, "field 'mImgHeadRight'", ImageView.class);
    viewImgHeadRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_edit, "field 'mBottomEdit' and method 'onViewClicked'");
    target.mBottomEdit = Utils.castView(view, R.id.bottom_edit, "field 'mBottomEdit'", TextView.class);
    viewBottomEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_voice, "field 'mRlUserVoice' and method 'onViewClicked'");
    target.mRlUserVoice = Utils.castView(view, R.id.rl_user_voice, "field 'mRlUserVoice'", RelativeLayout.class);
    viewRlUserVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_video, "field 'mRlUserVideo' and method 'onViewClicked'");
    target.mRlUserVideo = Utils.castView(view, R.id.rl_user_video, "field 'mRlUserVideo'", RelativeLayout.class);
    viewRlUserVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_chat, "field 'mRlUserChat' and method 'onViewClicked'");
    target.mRlUserChat = Utils.castView(view, R.id.rl_chat, "field 'mRlUserChat'", LinearLayout.class);
    viewRlUserChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call and is used here for views
    // that need no click handling.
    target.imgMessage = Utils.findRequiredViewAsType(source, R.id.img_message, "field 'imgMessage'", ImageView.class);
    target.mLlUserBottomStatus = Utils.findRequiredViewAsType(source, R.id.ll_user_bottom_status, "field 'mLlUserBottomStatus'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.message_chat, "field 'mMessageChat' and method 'onViewClicked'");
    target.mMessageChat = Utils.castView(view, R.id.message_chat, "field 'mMessageChat'", LinearLayout.class);
    viewMessageChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This id is stored in an ImageView field, so castView requires the view it finds to be an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.rl_gift, "field 'mImgGift' and method 'onViewClicked'");
    target.mImgGift = Utils.castView(view, R.id.rl_gift, "field 'mImgGift'", ImageView.class);
    viewImgGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The BGABanner field and the three RecyclerView fields further down are bound only here; this
    // class sets no adapters or content on them.
    target.mBannerUserImg = Utils.findRequiredViewAsType(source, R.id.banner_user_img, "field 'mBannerUserImg'", BGABanner.class);
    target.mTvUserDetailName = Utils.findRequiredViewAsType(source, R.id.tv_user_detail_name, "field 'mTvUserDetailName'", TextView.class);
    target.mTvUserAge = Utils.findRequiredViewAsType(source, R.id.tv_user_age, "field 'mTvUserAge'", TextView.class);
    target.mTvUserConstellation = Utils.findRequiredViewAsType(source, R.id.tv_user_constellation, "field 'mTvUserConstellation'", TextView.class);
    target.mImgUserVoicePlay = Utils.findRequiredViewAsType(source, R.id.img_user_voice_play, "field 'mImgUserVoicePlay'", ImageView.class);
    target.mTvUserVoiceTime = Utils.findRequiredViewAsType(source, R.id.tv_user_voice_time, "field 'mTvUserVoiceTime'", TextView.class);
    // The voice-play container is clickable, but the play icon and duration text bound just above
    // it have no listeners of their own.
    view = Utils.findRequiredView(source, R.id.rl_user_voice_play, "field 'mRootVoicePlay' and method 'onViewClicked'");
    target.mRootVoicePlay = Utils.castView(view, R.id.rl_user_voice_play, "field 'mRootVoicePlay'", LinearLayout.class);
    viewRootVoicePlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvUserVideoPrice = Utils.findRequiredViewAsType(source, R.id.tv_user_video_price, "field 'mTvUserVideoPrice'", TextView.class);
    target.mTvUserVoicePrice = Utils.findRequiredViewAsType(source, R.id.tv_user_voice_price, "field 'mTvUserVoicePrice'", TextView.class);
    target.mTvUserBrief = Utils.findRequiredViewAsType(source, R.id.tv_user_brief, "field 'mTvUserBrief'", TextView.class);
    target.mTvMyVideo = Utils.findRequiredViewAsType(source, R.id.tv_my_video, "field 'mTvMyVideo'", TextView.class);
    target.mRecycleViewVideo = Utils.findRequiredViewAsType(source, R.id.recy_user_video, "field 'mRecycleViewVideo'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_user_video, "field 'mLlUserVideo' and method 'onViewClicked'");
    target.mLlUserVideo = Utils.castView(view, R.id.ll_user_video, "field 'mLlUserVideo'", LinearLayout.class);
    viewLlUserVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecycleViewAbility = Utils.findRequiredViewAsType(source, R.id.recy_user_chat_ability, "field 'mRecycleViewAbility'", RecyclerView.class);
    target.mLayoutChatAbility = Utils.findRequiredViewAsType(source, R.id.ll_user_chat_ability, "field 'mLayoutChatAbility'", LinearLayout.class);
    target.mTvReceiveGiftNum = Utils.findRequiredViewAsType(source, R.id.tv_receive_gift_num, "field 'mTvReceiveGiftNum'", TextView.class);
    target.mRecyclerViewGift = Utils.findRequiredViewAsType(source, R.id.recy_receive_gift, "field 'mRecyclerViewGift'", RecyclerView.class);
    target.mTvNoGift = Utils.findRequiredViewAsType(source, R.id.tv_no_gift, "field 'mTvNoGift'", TextView.class);
    target.mRootGift = Utils.findRequiredViewAsType(source, R.id.rl_user_gift, "field 'mRootGift'", RelativeLayout.class);
    // The last of the eleven clickable views; nothing after this point adds a listener.
    view = Utils.findRequiredView(source, R.id.txt_already_attention, "field 'mAlreadyAttention' and method 'onViewClicked'");
    target.mAlreadyAttention = Utils.castView(view, R.id.txt_already_attention, "field 'mAlreadyAttention'", TextView.class);
    viewAlreadyAttention = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPrivateChatPrice = Utils.findRequiredViewAsType(source, R.id.tv_user_privatechat_price, "field 'mPrivateChatPrice'", TextView.class);
    target.mOnlineState = Utils.findRequiredViewAsType(source, R.id.online_state, "field 'mOnlineState'", TextView.class);
    target.mTvPostNum = Utils.findRequiredViewAsType(source, R.id.tv_post_num, "field 'mTvPostNum'", TextView.class);
    target.mTvFansNum = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'mTvFansNum'", TextView.class);
    target.mLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'mLevel'", TextView.class);
    target.mLayoutRootUser = Utils.findRequiredViewAsType(source, R.id.layout_root_user, "field 'mLayoutRootUser'", RelativeLayout.class);
    target.mLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty_list, "field 'mLayoutEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local before clearing this.target, so the activity's fields can
    // still be reached and nulled below.
    UserDetailWomenActivity target = this.target;
    // A second unbind on the same instance fails here instead of running into the already-cleared
    // view* fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to views, so they cannot be used
    // after the layout has gone.
    target.mImgHeadBack = null;
    target.mView = null;
    target.mImgHeadRight = null;
    target.mBottomEdit = null;
    target.mRlUserVoice = null;
    target.mRlUserVideo = null;
    target.mRlUserChat = null;
    target.imgMessage = null;
    target.mLlUserBottomStatus = null;
    target.mMessageChat = null;
    target.mImgGift = null;
    target.mBannerUserImg = null;
    target.mTvUserDetailName = null;
    target.mTvUserAge = null;
    target.mTvUserConstellation = null;
    target.mImgUserVoicePlay = null;
    target.mTvUserVoiceTime = null;
    target.mRootVoicePlay = null;
    target.mTvUserVideoPrice = null;
    target.mTvUserVoicePrice = null;
    target.mTvUserBrief = null;
    target.mTvMyVideo = null;
    target.mRecycleViewVideo = null;
    target.mLlUserVideo = null;
    target.mRecycleViewAbility = null;
    target.mLayoutChatAbility = null;
    target.mTvReceiveGiftNum = null;
    target.mRecyclerViewGift = null;
    target.mTvNoGift = null;
    target.mRootGift = null;
    target.mAlreadyAttention = null;
    target.mPrivateChatPrice = null;
    target.mOnlineState = null;
    target.mTvPostNum = null;
    target.mTvFansNum = null;
    target.mLevel = null;
    target.mLayoutRootUser = null;
    target.mLayoutEmpty = null;

    // Each listener is removed before its field is cleared, because the listener holds the
    // activity through its captured target.
    viewImgHeadBack.setOnClickListener(null);
    viewImgHeadBack = null;
    viewImgHeadRight.setOnClickListener(null);
    viewImgHeadRight = null;
    viewBottomEdit.setOnClickListener(null);
    viewBottomEdit = null;
    viewRlUserVoice.setOnClickListener(null);
    viewRlUserVoice = null;
    viewRlUserVideo.setOnClickListener(null);
    viewRlUserVideo = null;
    viewRlUserChat.setOnClickListener(null);
    viewRlUserChat = null;
    viewMessageChat.setOnClickListener(null);
    viewMessageChat = null;
    viewImgGift.setOnClickListener(null);
    viewImgGift = null;
    viewRootVoicePlay.setOnClickListener(null);
    viewRootVoicePlay = null;
    viewLlUserVideo.setOnClickListener(null);
    viewLlUserVideo = null;
    viewAlreadyAttention.setOnClickListener(null);
    viewAlreadyAttention = null;
  }
}
