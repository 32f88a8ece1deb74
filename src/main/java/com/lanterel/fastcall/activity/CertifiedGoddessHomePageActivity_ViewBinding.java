/*
 * Connects CertifiedGoddessHomePageActivity to its layout. The constructor looks up each bound
 * view, stores it in the activity's fields, and attaches click listeners that forward to OnClick
 * or playAudio. unbind reverses this by nulling those fields and detaching the listeners, and it
 * may run only once per binding. The smartRefreshLayout null checks in the activity's callbacks
 * guard against fields cleared here.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.widget.banner.Banner;

public class CertifiedGoddessHomePageActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value afterwards marks this binding as already cleared.
     */
    private CertifiedGoddessHomePageActivity target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View viewUserEditInformation;
    private View viewProfileAudioPlay;
    private View viewHeadLeft;

    @UiThread
    public CertifiedGoddessHomePageActivity_ViewBinding(CertifiedGoddessHomePageActivity target) {
        // Searches the window's decor view, so ids anywhere in the activity's content can be
        // bound.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CertifiedGoddessHomePageActivity_ViewBinding(final CertifiedGoddessHomePageActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails at once when the id is missing or the view has another type; the
        // quoted text names the field for that error message.
        target.mRlUserHead = Utils.findRequiredViewAsType(source, R.id.rl_user_head, "field 'mRlUserHead'", RelativeLayout.class);
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.mBannerUserImg = Utils.findRequiredViewAsType(source, R.id.banner_user_img, "field 'mBannerUserImg'", Banner.class);
        target.mTvUserVideoPrice = Utils.findRequiredViewAsType(source, R.id.tv_user_video_price, "field 'mTvUserVideoPrice'", TextView.class);
        target.mTvUserVoicePrice = Utils.findRequiredViewAsType(source, R.id.tv_user_voice_price, "field 'mTvUserVoicePrice'", TextView.class);
        target.mTvUserConstellation = Utils.findRequiredViewAsType(source, R.id.tv_user_constellation, "field 'mTvUserConstellation'", TextView.class);
        target.mTvUserDetailName = Utils.findRequiredViewAsType(source, R.id.tv_user_detail_name, "field 'mTvUserDetailName'", TextView.class);
        target.mTvUserAge = Utils.findRequiredViewAsType(source, R.id.tv_user_age, "field 'mTvUserAge'", TextView.class);
        target.mTvUserBrief = Utils.findRequiredViewAsType(source, R.id.tv_user_brief, "field 'mTvUserBrief'", TextView.class);
        target.mTvUserNoChatAbility = Utils.findRequiredViewAsType(source, R.id.tv_user_no_chat_ability, "field 'mTvUserNoChatAbility'", TextView.class);
        target.mRecyUserChatAbility = Utils.findRequiredViewAsType(source, R.id.recy_user_chat_ability, "field 'mRecyUserChatAbility'", RecyclerView.class);
        target.mRecyReceiveGift = Utils.findRequiredViewAsType(source, R.id.recy_receive_gift, "field 'mRecyReceiveGift'", RecyclerView.class);
        target.mTvNoGift = Utils.findRequiredViewAsType(source, R.id.tv_no_gift, "field 'mTvNoGift'", TextView.class);
        target.mTvReceiveGiftNum = Utils.findRequiredViewAsType(source, R.id.tv_receive_gift_num, "field 'mTvReceiveGiftNum'", TextView.class);
        target.mLlUserVideo = Utils.findRequiredViewAsType(source, R.id.ll_user_video, "field 'mLlUserVideo'", LinearLayout.class);
        target.mRecyUserVideo = Utils.findRequiredViewAsType(source, R.id.recy_user_video, "field 'mRecyUserVideo'", RecyclerView.class);
        target.mVideoSize = Utils.findRequiredViewAsType(source, R.id.tv_my_video, "field 'mVideoSize'", TextView.class);
        target.mIvProfileAudioPlay = Utils.findRequiredViewAsType(source, R.id.image_ProfileAudioPlay, "field 'mIvProfileAudioPlay'", ImageView.class);
        target.mTvProfileAudioLength = Utils.findRequiredViewAsType(source, R.id.txt_profile_audio_time, "field 'mTvProfileAudioLength'", TextView.class);
        // Both header buttons share one handler, which switches on the clicked view's id.
        view = Utils.findRequiredView(source, R.id.user_edit_information, "method 'OnClick'");
        viewUserEditInformation = view;
        // The debouncing listener filters rapid repeat clicks before forwarding; playAudio still
        // applies its own one-second check on top.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_head_left, "method 'OnClick'");
        viewHeadLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        // The voice intro row is wired to playAudio, which takes no view argument.
        view = Utils.findRequiredView(source, R.id.lin_profile_audio_play, "method 'playAudio'");
        viewProfileAudioPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playAudio();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Reading and then clearing target first makes a second unbind call throw
        // IllegalStateException.
        CertifiedGoddessHomePageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point, activity code that touches these views must check for null, as the
        // callbacks in loadUserInfo2 do.
        target.mRlUserHead = null;
        target.smartRefreshLayout = null;
        target.mBannerUserImg = null;
        target.mTvUserVideoPrice = null;
        target.mTvUserVoicePrice = null;
        target.mTvUserConstellation = null;
        target.mTvUserDetailName = null;
        target.mTvUserAge = null;
        target.mTvUserBrief = null;
        target.mTvUserNoChatAbility = null;
        target.mRecyUserChatAbility = null;
        target.mRecyReceiveGift = null;
        target.mTvNoGift = null;
        target.mTvReceiveGiftNum = null;
        target.mLlUserVideo = null;
        target.mRecyUserVideo = null;
        target.mVideoSize = null;
        target.mIvProfileAudioPlay = null;
        target.mTvProfileAudioLength = null;

        // Removing the listeners drops the references to the activity that the anonymous listener
        // classes hold through the captured target.
        viewUserEditInformation.setOnClickListener(null);
        viewUserEditInformation = null;
        viewHeadLeft.setOnClickListener(null);
        viewHeadLeft = null;
        viewProfileAudioPlay.setOnClickListener(null);
        viewProfileAudioPlay = null;
    }
}
