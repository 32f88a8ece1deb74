/*
 * Connects a MyFragment instance to the views of an already inflated layout, and later releases
 * them. The constructor looks up each view by id inside source and stores it in a field of the
 * target. For the clickable views it installs a listener that forwards the tap to
 * target.meOnClick, and it also keeps those views in fields of this object. unbind reverses that
 * work: it clears the target's view fields, detaches each stored listener and drops every
 * reference. The constructor must therefore run before unbind, and unbind may succeed only once.
 */
package com.lanterel.fastcall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.widget.RoundImageView;

public class MyFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. It is set in the constructor and nulled first thing in unbind,
     * which is how a second unbind call is detected.
     */
    private MyFragment target;

    /**
     * Each clickable view is held here as well as in the target, because some (settings, audio,
     * video, present, edit, fans, friend, share, help) have no target field at all, and unbind
     * needs every one of them to remove its listener.
     */
    private View viewEmptyList;
    private View viewFollowList;
    private View viewNoCertificationGoddess;
    private View viewGoldenBeans;
    private View viewMoney;
    private View viewAudioPrice;
    private View viewVideoPrice;
    private View viewCertificationGoddess;
    private View viewGoRecharge;
    private View viewLinMeFans;
    private View viewSetting;
    private View viewAudio;
    private View viewVideo;
    private View viewPresent;
    private View viewGoEdit;
    private View viewMeFans;
    private View viewFriend;
    private View viewShare;
    private View viewHelp;

    /**
     * Must run on the main thread, since it touches views and sets listeners. The target fields
     * are assigned directly from this class, so in MyFragment they must not be private.
     */
    @UiThread
    public MyFragment_ViewBinding(MyFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException naming the quoted field when the
        // id is absent from source. A layout missing any of these ids therefore fails here instead
        // of leaving a null field behind.
        target.mSrlMe = Utils.findRequiredViewAsType(source, R.id.srl_me, "field 'mSrlMe'", ScrollView.class);
        // A view that is both a field and a click target is fetched once untyped and then cast
        // separately. The same View object is stored in the target field and in viewEmptyList, and
        // it receives the listener.
        View view1 = Utils.findRequiredView(source, R.id.ll_empty_list, "field 'mEmptyView' and method 'meOnClick'");
        // castView throws if the view found at this id is not a LinearLayout, and the description
        // string appears in the message.
        target.mEmptyView = Utils.castView(view1, R.id.ll_empty_list, "field 'mEmptyView'", LinearLayout.class);
        viewEmptyList = view1;
        // DebouncingOnClickListener drops a second click, on this or any other debounced view,
        // that arrives before the re-enable posted by the first click has run. A fast double tap
        // therefore reaches meOnClick once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every clickable view in this binding funnels into the single meOnClick(View), so
                // the handler has only v to tell which view was tapped.
                target.meOnClick(v);
            }
        });
        target.mImaEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty_icon, "field 'mImaEmpty'", ImageView.class);
        target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'mTxtEmpty'", TextView.class);
        target.mRivMeAvatar = Utils.findRequiredViewAsType(source, R.id.riv_me_avatar, "field 'mRivMeAvatar'", RoundImageView.class);
        target.mTvMeUsername = Utils.findRequiredViewAsType(source, R.id.tv_me_username, "field 'mTvMeUsername'", TextView.class);
        target.mTvMeUid = Utils.findRequiredViewAsType(source, R.id.tv_me_uid, "field 'mTvMeUid'", TextView.class);
        target.mLLWomanLayout = Utils.findRequiredViewAsType(source, R.id.ll_woman_layout, "field 'mLLWomanLayout'", LinearLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.tv_me_follow_list, "field 'mTxtFollowList' and method 'meOnClick'");
        target.mTxtFollowList = Utils.castView(view2, R.id.tv_me_follow_list, "field 'mTxtFollowList'", LinearLayout.class);
        viewFollowList = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
        // The uncertified and certified containers are both looked up on every bind; only the
        // uncertified one is given a click listener.
        View view3 = Utils.findRequiredView(source, R.id.rel_noCertification_goddess, "field 'mNoCertificationGoddess' and method 'meOnClick'");
        target.mNoCertificationGoddess = Utils.castView(view3, R.id.rel_noCertification_goddess, "field 'mNoCertificationGoddess'", RelativeLayout.class);
        viewNoCertificationGoddess = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
        target.mAlreadyCertificationGoddess = Utils.findRequiredViewAsType(source, R.id.lin_already_Certification_goddess, "field 'mAlreadyCertificationGoddess'", LinearLayout.class);
        View view4 = Utils.findRequiredView(source, R.id.lin_me_golden_beans, "field 'mLinMeGoldenBeans' and method 'meOnClick'");
        target.mLinMeGoldenBeans = Utils.castView(view4, R.id.lin_me_golden_beans, "field 'mLinMeGoldenBeans'", LinearLayout.class);
        viewGoldenBeans = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
        target.mItemMeGoldenBeans = Utils.findRequiredViewAsType(source, R.id.tx_item_me_goldenBeans, "field 'mItemMeGoldenBeans'", TextView.class);
        View view5 = Utils.findRequiredView(source, R.id.txt_me_money, "field 'mMeMoney' and method 'meOnClick'");
        target.mMeMoney = Utils.castView(view5, R.id.txt_me_money, "field 'mMeMoney'", TextView.class);
        viewMoney = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
        // Display-only views such as the counts and the audio and video icons get no listener and
        // no field in this class, so unbind only nulls them in the target.
        target.mTvMePresentNum = Utils.findRequiredViewAsType(source, R.id.tv_me_present_num, "field 'mTvMePresentNum'", TextView.class);
        target.mTvMeFollowing = Utils.findRequiredViewAsType(source, R.id.tv_me_following, "field 'mTvMeFollowing'", TextView.class);
        target.mTvMeFriends = Utils.findRequiredViewAsType(source, R.id.tv_me_friends, "field 'mTvMeFriends'", TextView.class);
        target.mIvMeAudio = Utils.findRequiredViewAsType(source, R.id.iv_me_audio, "field 'mIvMeAudio'", ImageView.class);
        target.mIvMeVideo = Utils.findRequiredViewAsType(source, R.id.iv_me_video, "field 'mIvMeVideo'", ImageView.class);
        View view6 = Utils.findRequiredView(source, R.id.tv_me_audio_price, "field 'mTvMeAudioPrice' and method 'meOnClick'");
        target.mTvMeAudioPrice = Utils.castView(view6, R.id.tv_me_audio_price, "field 'mTvMeAudioPrice'", TextView.class);
        viewAudioPrice = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
        View view7 = Utils.findRequiredView(source, R.id.tv_me_video_price, "field 'mTvMeVideoPrice' and method 'meOnClick'");
        target.mTvMeVideoPrice = Utils.castView(view7, R.id.tv_me_video_price, "field 'mTvMeVideoPrice'", TextView.class);
        viewVideoPrice = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
        target.mCertificationIcon = Utils.findRequiredViewAsType(source, R.id.image_certification_icon, "field 'mCertificationIcon'", TextView.class);
        View view8 = Utils.findRequiredView(source, R.id.txt_Certification_Goddess, "field 'mCertificationGoddess' and method 'meOnClick'");
        target.mCertificationGoddess = Utils.castView(view8, R.id.txt_Certification_Goddess, "field 'mCertificationGoddess'", TextView.class);
        viewCertificationGoddess = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
        target.mImaGoEdit = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'mImaGoEdit'", ImageView.class);
        View view9 = Utils.findRequiredView(source, R.id.txt_go_Recharge, "field 'mTxtGoRecharge' and method 'meOnClick'");
        target.mTxtGoRecharge = Utils.castView(view9, R.id.txt_go_Recharge, "field 'mTxtGoRecharge'", TextView.class);
        viewGoRecharge = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
        View view10 = Utils.findRequiredView(source, R.id.tv_me_fans, "field 'mLinMeFans' and method 'meOnClick'");
        target.mLinMeFans = Utils.castView(view10, R.id.tv_me_fans, "field 'mLinMeFans'", LinearLayout.class);
        viewLinMeFans = view10;
        view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
        // From here on the ids carry only the click handler and assign no target field. The
        // binding's own field is the only reference kept to them for unbind.
        View view11 = Utils.findRequiredView(source, R.id.tv_me_setting, "method 'meOnClick'");
        viewSetting = view11;
        view11.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
        // view7 is reused as a scratch variable from here on. viewVideoPrice already holds the
        // video price view, so reassigning view7 does not lose that view for unbind.
        view7 = Utils.findRequiredView(source, R.id.lin_me_audio, "method 'meOnClick'");
        viewAudio = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
        view7 = Utils.findRequiredView(source, R.id.lin_me_video, "method 'meOnClick'");
        viewVideo = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
        view7 = Utils.findRequiredView(source, R.id.ll_me_present, "method 'meOnClick'");
        viewPresent = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
        view7 = Utils.findRequiredView(source, R.id.rel_go_edit, "method 'meOnClick'");
        viewGoEdit = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
        view7 = Utils.findRequiredView(source, R.id.ll_me_fans, "method 'meOnClick'");
        viewMeFans = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
        view7 = Utils.findRequiredView(source, R.id.ll_me_friend, "method 'meOnClick'");
        viewFriend = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
        // Each anonymous listener captures target, so every listened view keeps the fragment
        // reachable until unbind sets its listener to null.
        view7 = Utils.findRequiredView(source, R.id.tv_me_share, "method 'meOnClick'");
        viewShare = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
        view7 = Utils.findRequiredView(source, R.id.textView_help, "method 'meOnClick'");
        viewHelp = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meOnClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments, code in MyFragment that reads these fields sees null, not a
        // view from the torn-down layout.
        target.mSrlMe = null;
        target.mEmptyView = null;
        target.mImaEmpty = null;
        target.mTxtEmpty = null;
        target.mRivMeAvatar = null;
        target.mTvMeUsername = null;
        target.mTvMeUid = null;
        target.mLLWomanLayout = null;
        target.mTxtFollowList = null;
        target.mNoCertificationGoddess = null;
        target.mAlreadyCertificationGoddess = null;
        target.mLinMeGoldenBeans = null;
        target.mItemMeGoldenBeans = null;
        target.mMeMoney = null;
        target.mTvMePresentNum = null;
        target.mTvMeFollowing = null;
        target.mTvMeFriends = null;
        target.mIvMeAudio = null;
        target.mIvMeVideo = null;
        target.mTvMeAudioPrice = null;
        target.mTvMeVideoPrice = null;
        target.mCertificationIcon = null;
        target.mCertificationGoddess = null;
        target.mImaGoEdit = null;
        target.mTxtGoRecharge = null;
        target.mLinMeFans = null;

        // Each listener is removed before its field is dropped, because the listener holds target;
        // left attached, it would keep the fragment reachable from the view. Every one of these
        // fields is set by the constructor, so none is null here after a completed bind.
        viewEmptyList.setOnClickListener(null);
        viewEmptyList = null;
        viewFollowList.setOnClickListener(null);
        viewFollowList = null;
        viewNoCertificationGoddess.setOnClickListener(null);
        viewNoCertificationGoddess = null;
        viewGoldenBeans.setOnClickListener(null);
        viewGoldenBeans = null;
        viewMoney.setOnClickListener(null);
        viewMoney = null;
        viewAudioPrice.setOnClickListener(null);
        viewAudioPrice = null;
        viewVideoPrice.setOnClickListener(null);
        viewVideoPrice = null;
        viewCertificationGoddess.setOnClickListener(null);
        viewCertificationGoddess = null;
        viewGoRecharge.setOnClickListener(null);
        viewGoRecharge = null;
        viewLinMeFans.setOnClickListener(null);
        viewLinMeFans = null;
        viewSetting.setOnClickListener(null);
        viewSetting = null;
        viewAudio.setOnClickListener(null);
        viewAudio = null;
        viewVideo.setOnClickListener(null);
        viewVideo = null;
        viewPresent.setOnClickListener(null);
        viewPresent = null;
        viewGoEdit.setOnClickListener(null);
        viewGoEdit = null;
        viewMeFans.setOnClickListener(null);
        viewMeFans = null;
        viewFriend.setOnClickListener(null);
        viewFriend = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
        viewHelp.setOnClickListener(null);
        viewHelp = null;
    }
}
