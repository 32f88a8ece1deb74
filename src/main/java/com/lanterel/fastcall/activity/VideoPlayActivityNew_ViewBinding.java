/*
 * Fills VideoPlayActivityNew's view fields from its layout and empties them again on unbind. The
 * constructor finds each view by id under a root view and checks its type before assigning it. No
 * click listeners are set here. unbind clears the reference to the activity first, so a second
 * call throws, and then sets every bound field to null.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;
import com.app.commonlibrary.views.circleimageview.CircleImageView;

public class VideoPlayActivityNew_ViewBinding implements Unbinder {
  private VideoPlayActivityNew target;

  @UiThread
  public VideoPlayActivityNew_ViewBinding(VideoPlayActivityNew target) {
    // The decor view covers the whole window, so binding through this constructor needs
    // setContentView to have run already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayActivityNew_ViewBinding(VideoPlayActivityNew target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the requested
    // class; the quoted text only names the field in that error message.
    target.mYoutselfRl = Utils.findRequiredViewAsType(source, R.id.yourself_rl, "field 'mYoutselfRl'", RelativeLayout.class);
    target.mOtherRl = Utils.findRequiredViewAsType(source, R.id.other_rl, "field 'mOtherRl'", LinearLayout.class);
    // Typed as SurfaceView, so the layout's player_surface must be a SurfaceView or a subclass of
    // it.
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.player_surface, "field 'mSurfaceView'", SurfaceView.class);
    target.mImgbg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'mImgbg'", ImageView.class);
    target.mReplayImg = Utils.findRequiredViewAsType(source, R.id.replay_img, "field 'mReplayImg'", ImageView.class);
    target.mContentSv = Utils.findRequiredViewAsType(source, R.id.content_sv, "field 'mContentSv'", ScrollView.class);
    target.mCImgVideoUserAvatar = Utils.findRequiredViewAsType(source, R.id.cImg_video_user_avatar, "field 'mCImgVideoUserAvatar'", CircleImageView.class);
    target.mTvVideoUserName = Utils.findRequiredViewAsType(source, R.id.tv_video_user_name, "field 'mTvVideoUserName'", TextView.class);
    target.mTvVideoAttention = Utils.findRequiredViewAsType(source, R.id.tv_video_attention, "field 'mTvVideoAttention'", TextView.class);
    target.mLlVideoUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_video_user_info, "field 'mLlVideoUserInfo'", LinearLayout.class);
    target.mImgVideoClose = Utils.findRequiredViewAsType(source, R.id.img_video_close, "field 'mImgVideoClose'", ImageView.class);
    // Only the view is bound; the activity must still give it a layout manager and an adapter
    // before it shows any items.
    target.mRecyVideoComment = Utils.findRequiredViewAsType(source, R.id.recy_video_comment, "field 'mRecyVideoComment'", RecyclerView.class);
    target.mLlVideoReport = Utils.findRequiredViewAsType(source, R.id.ll_video_report, "field 'mLlVideoReport'", LinearLayout.class);
    // Bound as TextView, not EditText, so only TextView members are reachable through this field,
    // while the layout view may be any TextView subclass.
    target.mEdtVideoChat = Utils.findRequiredViewAsType(source, R.id.edt_video_chat, "field 'mEdtVideoChat'", TextView.class);
    target.mLlVideoComment = Utils.findRequiredViewAsType(source, R.id.ll_video_comment, "field 'mLlVideoComment'", LinearLayout.class);
    // Also requested as TextView, so the view with id img_video_gift must be a TextView or a
    // subclass of it.
    target.mImgVideoGift = Utils.findRequiredViewAsType(source, R.id.img_video_gift, "field 'mImgVideoGift'", TextView.class);
    target.mLlVideoLike = Utils.findRequiredViewAsType(source, R.id.ll_video_like, "field 'mLlVideoLike'", LinearLayout.class);
    target.mRlBottomAll = Utils.findRequiredViewAsType(source, R.id.rl_bottom_all, "field 'mRlBottomAll'", RelativeLayout.class);
    target.mTvSendCommnet = Utils.findRequiredViewAsType(source, R.id.tv_send_commnet, "field 'mTvSendCommnet'", TextView.class);
    target.mEdtVideoContent = Utils.findRequiredViewAsType(source, R.id.edt_video_content, "field 'mEdtVideoContent'", EditText.class);
    target.mRlComment = Utils.findRequiredViewAsType(source, R.id.rl_comment, "field 'mRlComment'", RelativeLayout.class);
    target.mRlVideoPalyAll = Utils.findRequiredViewAsType(source, R.id.rl_video_paly_all, "field 'mRlVideoPalyAll'", RelativeLayout.class);
    target.mLlVideoHead = Utils.findRequiredViewAsType(source, R.id.ll_video_head, "field 'mLlVideoHead'", LinearLayout.class);
    target.mTvVideoLike = Utils.findRequiredViewAsType(source, R.id.tv_video_like, "field 'mTvVideoLike'", TextView.class);
    target.mGiftLl = Utils.findRequiredViewAsType(source, R.id.ll_gift, "field 'mGiftLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayActivityNew target = this.target;
    // Guards against a repeated unbind; the target is cleared before the fields so any later call
    // trips this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references into the view tree, so the views can be
    // collected after the window goes away.
    target.mYoutselfRl = null;
    target.mOtherRl = null;
    target.mSurfaceView = null;
    target.mImgbg = null;
    target.mReplayImg = null;
    target.mContentSv = null;
    target.mCImgVideoUserAvatar = null;
    target.mTvVideoUserName = null;
    target.mTvVideoAttention = null;
    target.mLlVideoUserInfo = null;
    target.mImgVideoClose = null;
    target.mRecyVideoComment = null;
    target.mLlVideoReport = null;
    target.mEdtVideoChat = null;
    target.mLlVideoComment = null;
    target.mImgVideoGift = null;
    target.mLlVideoLike = null;
    target.mRlBottomAll = null;
    target.mTvSendCommnet = null;
    target.mEdtVideoContent = null;
    target.mRlComment = null;
    target.mRlVideoPalyAll = null;
    target.mLlVideoHead = null;
    target.mTvVideoLike = null;
    target.mGiftLl = null;
  }
}
