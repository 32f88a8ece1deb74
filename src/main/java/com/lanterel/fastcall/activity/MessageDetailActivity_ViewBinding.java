/*
 * Connects a MessageDetailActivity to the views of its layout and takes that connection apart
 * again. The constructor looks up each required view by ID, stores it in a field of the activity,
 * and attaches a debounced click listener to thirteen of them. Every one of those listeners hands
 * the clicked view to the activity's single OnClick(View) method. The thirteen clickable views are
 * also kept here, so unbind() can remove their listeners after clearing the activity's fields.
 * unbind() may run only once per instance.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellanix.emoji.EmojiconEditText;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.widget.CircleIndicator;
import com.lanterel.fastcall.widget.record.RecordButton;

/**
 * Instances go through two states: bound from construction until the first unbind() call, and
 * cleared afterwards.
 */
public class MessageDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set back to null by unbind(), which uses the null value to reject a
   * second call.
   */
  private MessageDetailActivity target;

  /**
   * These thirteen fields hold the views that got click listeners, so unbind() can detach those
   * listeners later. Four of them (back, more, gift add, gift subtract) have no matching field on
   * the activity and are held only here.
   */
  private View backView;

  private View sendCommentView;

  private View giftImgView;

  private View relVoiceView;

  private View relPictureView;

  private View relEmojiView;

  private View relAudioView;

  private View giftSubtractView;

  private View relVideoView;

  private View rechargeView;

  private View sendGiftView;

  private View moreImgView;

  private View giftAddView;

  /**
   * Uses the window's decor view as the search root, so lookups cover the whole window. The
   * activity must already have called setContentView, otherwise the required lookups fail.
   */
  @UiThread
  public MessageDetailActivity_ViewBinding(MessageDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds every field before the constructor returns. If an ID is missing from the layout or the
   * view has the wrong class, ButterKnife throws and the binding is never finished.
   */
  @UiThread
  public MessageDetailActivity_ViewBinding(final MessageDetailActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text only names the field in ButterKnife's error message when the lookup fails.
    // It has no effect on the lookup itself.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTitleTv'", TextView.class);
    target.mItemInvaiableNet = Utils.findRequiredViewAsType(source, R.id.item_inviable_net, "field 'mItemInvaiableNet'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecyclerView'", RecyclerView.class);
    target.mVoiceImg = Utils.findRequiredViewAsType(source, R.id.voice_img, "field 'mVoiceImg'", ImageView.class);
    target.mCommentEt = Utils.findRequiredViewAsType(source, R.id.comment_et, "field 'mCommentEt'", EmojiconEditText.class);
    target.mInputLl = Utils.findRequiredViewAsType(source, R.id.input_ll, "field 'mInputLl'", RelativeLayout.class);
    // Views that are both a field and a click source are found once, cast to the field type, and
    // stored in a local field. The same View object then serves the activity field, the listener
    // and the later cleanup.
    view = Utils.findRequiredView(source, R.id.tv_send_comment, "field 'mSendCommentTv' and method 'OnClick'");
    target.mSendCommentTv = Utils.castView(view, R.id.tv_send_comment, "field 'mSendCommentTv'", TextView.class);
    sendCommentView = view;
    // ButterKnife's debouncing listener drops further clicks until the current one has been
    // dispatched, which prevents double sends. The view is passed through so OnClick can tell the
    // thirteen sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // mRlAudio and mRlVideo are bound to the image IDs img_audio and img_video. mRelAudio and
    // mRelVideo, bound further down, use the container IDs rel_audio and rel_video, so the two
    // sets of names point to different views.
    target.mRlAudio = Utils.findRequiredViewAsType(source, R.id.img_audio, "field 'mRlAudio'", ImageView.class);
    target.mRlVideo = Utils.findRequiredViewAsType(source, R.id.img_video, "field 'mRlVideo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_gift, "field 'mRlGift' and method 'OnClick'");
    target.mRlGift = Utils.castView(view, R.id.img_gift, "field 'mRlGift'", ImageView.class);
    giftImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.mVoiceBtn = Utils.findRequiredViewAsType(source, R.id.voice_btn, "field 'mVoiceBtn'", RecordButton.class);
    target.mChat_price_tv = Utils.findRequiredViewAsType(source, R.id.msg_chat_price, "field 'mChat_price_tv'", TextView.class);
    target.mLlGift = Utils.findRequiredViewAsType(source, R.id.ll_gift, "field 'mLlGift'", RelativeLayout.class);
    target.mGiftVp = Utils.findRequiredViewAsType(source, R.id.gift_vp, "field 'mGiftVp'", ViewPager.class);
    target.mGiftCi = Utils.findRequiredViewAsType(source, R.id.gift_ci, "field 'mGiftCi'", CircleIndicator.class);
    target.mMoneyTv = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mMoneyTv'", TextView.class);
    target.mEmojLl = Utils.findRequiredViewAsType(source, R.id.ll_emoj, "field 'mEmojLl'", LinearLayout.class);
    target.mEmojGv = Utils.findRequiredViewAsType(source, R.id.emoj_gv, "field 'mEmojGv'", GridView.class);
    // Uses the same find, cast, store and listen sequence as the send-comment view. Only the ID
    // and the stored field change.
    view = Utils.findRequiredView(source, R.id.ll_recharge, "field 'll_recharge' and method 'OnClick'");
    target.ll_recharge = Utils.castView(view, R.id.ll_recharge, "field 'll_recharge'", LinearLayout.class);
    rechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_gift_tv, "field 'mSendGift' and method 'OnClick'");
    target.mSendGift = Utils.castView(view, R.id.send_gift_tv, "field 'mSendGift'", TextView.class);
    sendGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.mGiftNumTextView = Utils.findRequiredViewAsType(source, R.id.gift_num_text, "field 'mGiftNumTextView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rel_voice_img, "field 'mRelVoice' and method 'OnClick'");
    target.mRelVoice = Utils.castView(view, R.id.rel_voice_img, "field 'mRelVoice'", RelativeLayout.class);
    relVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_picture, "field 'mRelPicture' and method 'OnClick'");
    target.mRelPicture = Utils.castView(view, R.id.rel_picture, "field 'mRelPicture'", RelativeLayout.class);
    relPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_audio, "field 'mRelAudio' and method 'OnClick'");
    target.mRelAudio = Utils.castView(view, R.id.rel_audio, "field 'mRelAudio'", RelativeLayout.class);
    relAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_video, "field 'mRelVideo' and method 'OnClick'");
    target.mRelVideo = Utils.castView(view, R.id.rel_video, "field 'mRelVideo'", RelativeLayout.class);
    relVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_emoji_img, "field 'mRelEmoji' and method 'OnClick'");
    target.mRelEmoji = Utils.castView(view, R.id.rel_emoji_img, "field 'mRelEmoji'", RelativeLayout.class);
    relEmojiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.mImgEmoji = Utils.findRequiredViewAsType(source, R.id.emoji_img, "field 'mImgEmoji'", ImageView.class);
    target.mRelGift = Utils.findRequiredViewAsType(source, R.id.rel_gift, "field 'mRelGift'", RelativeLayout.class);
    // This view is a click source only, so the lookup message names just the method and no
    // activity field is set.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'OnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_img, "method 'OnClick'");
    moreImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gift_add, "method 'OnClick'");
    giftAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gift_subtract, "method 'OnClick'");
    giftSubtractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  /**
   * Clears the activity's view fields and detaches every listener this class attached. Calling it
   * a second time throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    MessageDetailActivity target = this.target;
    // A null target means unbind already ran, so the method stops before reaching the local view
    // fields, which would be null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so that a repeat call is caught by the guard above.
    this.target = null;

    // All 28 view fields set on the activity are nulled, including those that had no listener.
    target.mTitleTv = null;
    target.mItemInvaiableNet = null;
    target.mRecyclerView = null;
    target.mVoiceImg = null;
    target.mCommentEt = null;
    target.mInputLl = null;
    target.mSendCommentTv = null;
    target.mRlAudio = null;
    target.mRlVideo = null;
    target.mRlGift = null;
    target.mVoiceBtn = null;
    target.mChat_price_tv = null;
    target.mLlGift = null;
    target.mGiftVp = null;
    target.mGiftCi = null;
    target.mMoneyTv = null;
    target.mEmojLl = null;
    target.mEmojGv = null;
    target.ll_recharge = null;
    target.mSendGift = null;
    target.mGiftNumTextView = null;
    target.mRelVoice = null;
    target.mRelPicture = null;
    target.mRelAudio = null;
    target.mRelVideo = null;
    target.mRelEmoji = null;
    target.mImgEmoji = null;
    target.mRelGift = null;

    // Each listener is detached before its view reference is dropped. The anonymous listeners
    // capture the activity, so the views no longer point back to it afterwards.
    sendCommentView.setOnClickListener(null);
    sendCommentView = null;
    giftImgView.setOnClickListener(null);
    giftImgView = null;
    rechargeView.setOnClickListener(null);
    rechargeView = null;
    sendGiftView.setOnClickListener(null);
    sendGiftView = null;
    relVoiceView.setOnClickListener(null);
    relVoiceView = null;
    relPictureView.setOnClickListener(null);
    relPictureView = null;
    relAudioView.setOnClickListener(null);
    relAudioView = null;
    relVideoView.setOnClickListener(null);
    relVideoView = null;
    relEmojiView.setOnClickListener(null);
    relEmojiView = null;
    backView.setOnClickListener(null);
    backView = null;
    moreImgView.setOnClickListener(null);
    moreImgView = null;
    giftAddView.setOnClickListener(null);
    giftAddView = null;
    giftSubtractView.setOnClickListener(null);
    giftSubtractView = null;
  }
}
