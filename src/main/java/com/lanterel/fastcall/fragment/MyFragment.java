/*
 * Shows the signed-in user's own profile screen. Each resume fetches a fresh User from the API,
 * stores it in App and in the user field, and then bindUser shows or hides sections based on sex,
 * certification state, income type and a cached audit flag. Click handlers open list, settings,
 * share and web screens. For certified users they also toggle voice or video answering, or open a
 * price dialog whose picker offers prices in steps of 10 and leaves the choice in selectedPrice
 * for saveChargePrice. The user field is shared state: initListeners seeds it from App, each
 * successful fetch replaces it, and the switch and price updates change it in place before pushing
 * it back to App.
 */
package com.lanterel.fastcall.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.AttentionListActivity;
import com.lanterel.fastcall.activity.CertifiedGoddessHomePageActivity;
import com.lanterel.fastcall.activity.FansListActivity;
import com.lanterel.fastcall.activity.GiftListActivity;
import com.lanterel.fastcall.activity.GirlRightWebViewActivity;
import com.lanterel.fastcall.activity.GoddessVisitorActivity;
import com.lanterel.fastcall.activity.InvitedListActivity;
import com.lanterel.fastcall.activity.SystemMsgActivity;
import com.lanterel.fastcall.activity.UserDetailWomenActivity;
import com.lanterel.fastcall.activity.UserProfileActivity;
import com.lanterel.fastcall.activity.UserSettingsActivity;
import com.lanterel.fastcall.activity.UserStatementActivity;
import com.lanterel.fastcall.activity.WebViewActivity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseFragment;
import com.lanterel.fastcall.model.FirstRecharge;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.SharedPrefUtils;
import com.lanterel.fastcall.AppConstants;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.AnalyticsUtils;
import com.lanterel.fastcall.utils.AuthNavigator;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.DeviceUtils;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.widget.beauty.CommonPopupWindow;
import com.lanterel.fastcall.widget.PickerView;
import com.lanterel.fastcall.widget.RoundImageView;
import com.lanterel.fastcall.widget.dialog.BaseAlertDialog;
import com.lanterel.fastcall.widget.dialog.PayDialog;
import com.lanterel.fastcall.widget.dialog.ShareBottomDialog;
import com.lanterel.fastcall.widget.dialog.ViewStateListener;
import com.lanterel.fastcall.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:我的界面
 */

public class MyFragment extends BaseFragment implements BaseAlertDialog.DialogShowListener, ViewStateListener {

    /**
     * Assigned by showPayPopup to the popup it builds and shows.
     */
    public CommonPopupWindow popWindow;

    //我的界面
    @BindView(R.id.srl_me)
    ScrollView mSrlMe;
    @BindView(R.id.lin_already_Certification_goddess)
    LinearLayout mAlreadyCertificationGoddess;
    @BindView(R.id.ll_woman_layout)
    LinearLayout mLLWomanLayout;
    @BindView(R.id.tv_me_follow_list)
    LinearLayout mTxtFollowList;
    @BindView(R.id.img_edit)
    ImageView mImaGoEdit;
    @BindView(R.id.tv_me_fans)
    LinearLayout mLinMeFans;
    @BindView(R.id.lin_me_golden_beans)
    LinearLayout mLinMeGoldenBeans;
    @BindView(R.id.rel_noCertification_goddess)
    RelativeLayout mNoCertificationGoddess;
    @BindView(R.id.tx_item_me_goldenBeans)
    TextView mItemMeGoldenBeans;
    @BindView(R.id.ll_empty_list)
    LinearLayout mEmptyView;
    @BindView(R.id.tv_empty_text)
    TextView mTxtEmpty;
    @BindView(R.id.iv_empty_icon)
    ImageView mImaEmpty;
    @BindView(R.id.image_certification_icon)
    TextView mCertificationIcon;
    @BindView(R.id.txt_Certification_Goddess)
    TextView mCertificationGoddess;
    @BindView(R.id.riv_me_avatar)
    RoundImageView mRivMeAvatar;
    @BindView(R.id.tv_me_username)
    TextView mTvMeUsername;
    @BindView(R.id.tv_me_present_num)
    TextView mTvMePresentNum;
    @BindView(R.id.txt_me_money)
    TextView mMeMoney;
    @BindView(R.id.txt_go_Recharge)
    TextView mTxtGoRecharge;
    @BindView(R.id.tv_me_friends)
    TextView mTvMeFriends;
    @BindView(R.id.tv_me_following)
    TextView mTvMeFollowing;
    @BindView(R.id.tv_me_uid)
    TextView mTvMeUid;
    @BindView(R.id.iv_me_audio)
    ImageView mIvMeAudio;
    @BindView(R.id.iv_me_video)
    ImageView mIvMeVideo;
    @BindView(R.id.tv_me_audio_price)
    TextView mTvMeAudioPrice;
    @BindView(R.id.tv_me_video_price)
    TextView mTvMeVideoPrice;

    private PayDialog payDialog;
    /**
     * The current user. Several handlers dereference it without a null check, so they rely on
     * initListeners having found a user in App.
     */
    private User user;

    /**
     * Price text chosen in the charge dialog. onDialogShow sets it to the picker's current item,
     * each picker selection overwrites it, saveChargePrice sends it, and a successful save resets
     * it.
     */
    private String selectedPrice;
    /**
     * Set from the clicked price view's tag: 1 for voice, 2 for video, as the switch in
     * saveChargePrice reads it. It is used as a 1-based index into chargeLabels and chargeKeys, so
     * any value outside 1..3 would fall outside both arrays.
     */
    private int chargeType;
    /**
     * Fragment tag for the charge dialog. onDialogShow and onViewShown look it up in the fragment
     * manager and only act while that dialog is attached.
     */
    public static final String SET_CHARGE_TAG = "set_charge";
    /**
     * Parallel to chargeKeys: index chargeType - 1 gives the name used in the success and failure
     * toasts.
     */
    private final String[] chargeLabels = {"语音收费", "视频收费", "聊天收费"};
    /**
     * Request parameter names sent to setChargingInfo, chosen by chargeType - 1. For example,
     * chargeType 1 sends "voice_money".
     */
    private final String[] chargeKeys = {"voice_money", "video_money", "sms_money"};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // Seeds the field before any network load. initData and queryFirstRecharge do nothing
        // while it is null.
        user = App.getInstance().getCurrentUser();
        // A single listener serves four rows and dispatches on the clicked view's id.
        View.OnClickListener listListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_me_homepage://我的主页
                        openActivity(CertifiedGoddessHomePageActivity.class);
                        break;
                    case R.id.tv_me_visitor://谁看过我
                        openActivity(GoddessVisitorActivity.class);
                        break;
                    case R.id.tv_me_system_msg://系统消息
                        openActivity(SystemMsgActivity.class);
                        break;
                    case R.id.tv_me_invited://我的邀请
                        openActivity(InvitedListActivity.class);
                        break;
                }
            }
        };
        findView(R.id.tv_me_homepage).setOnClickListener(listListener);
        findView(R.id.tv_me_visitor).setOnClickListener(listListener);
        findView(R.id.tv_me_system_msg).setOnClickListener(listListener);
        findView(R.id.tv_me_invited).setOnClickListener(listListener);
    }

    /**
     * ButterKnife binds this handler to the listed resource ids. The switch below matches on R.id
     * names, so a view reaches a branch only if its id is in the list and also has a case.
     */
    @OnClick({2131755915, 2131755912, 2131755901, 2131755900, 2131755919, 2131755924, 2131755920, 2131755925,
            2131755904, 2131755388, 2131755747, 2131755744, 2131755902, 2131755910, 2131755906, 2131755908, 2131755914,
            2131755913, 2131755752})
    public void meOnClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.textView_help://使用帮助
                DeviceUtils.openUrl(view.getContext(), "http://www.chatapp.example/app/html/os/helpTutorial.html");
                break;
            // Both the friend row and the follow-list entry open the same attention list.
            case R.id.ll_me_friend:
            case R.id.tv_me_follow_list://关注列表
                AttentionListActivity.start(getActivity(), user.getId());
                break;
            case R.id.ll_me_present:
                //礼物列表
                GiftListActivity.openGiftList(getActivity(), user.getId());
                // Removes the red dot that handleEvent adds for message 38, once the gift list is
                // opened.
                mTvMePresentNum.setCompoundDrawables(null, null, null, null);
                AnalyticsUtils.trackEvent(39);
                break;
            case R.id.ll_me_fans:
            case R.id.tv_me_fans://粉丝列表
                FansListActivity.openFansList(getActivity(), user.getId());
                // Removes the red dot that handleEvent adds for message 37. That dot sits on
                // mTvMeFollowing, which bindUser fills with the fan count.
                mTvMeFollowing.setCompoundDrawables(null, null, null, null);
                AnalyticsUtils.trackEvent(39);
                break;
            case R.id.txt_me_money:
            case R.id.lin_me_golden_beans:
                //进入收益界面
                openActivity(UserStatementActivity.class);
                break;
            case R.id.txt_go_Recharge:
                // For sex 2, the user is routed to certification instead of the purchase page.
                // This matches the withdraw-after-certifying text that bindUser shows to
                // uncertified sex-2 users.
                if (user.getSex() == 2) {
                    checkCertification("申请成为认证女神就能提现啦");
                } else {
                    intent = new Intent(view.getContext(), WebViewActivity.class);
                    intent.putExtra("title", "购买");
                    intent.putExtra("url", AppConstants.getRechargeUrl());
                    view.getContext().startActivity(intent);
                }
                break;
            case R.id.tv_me_share: {//分享
                // Re-reads the user from App into a local that shadows the field. A null user or
                // empty id still opens the share dialog, with nothing after accountId=.
                User user = App.getInstance().getCurrentUser();
                String sharUrl = "";
                if (user == null || TextUtils.isEmpty(user.getId())) {
                    sharUrl = "http://www.chatapp.example/app/html/active/1.0/share.html" + "?accountId=";
                } else {
                    sharUrl = "http://www.chatapp.example/app/html/active/1.0/share.html" + "?accountId=" + user.getId();
                }
                new ShareBottomDialog.Builder(getActivity()).setUrl(sharUrl).setTitle(getString(R.string.app_name)).showDialog();
                break;
            }
            case R.id.tv_me_setting:
                StatisticsReporter.getInstance().reportEvent(getActivity(), "我的", "设置", "shezhi", null);
                openActivity(UserSettingsActivity.class);
                break;
            case R.id.rel_go_edit://用户资料 ->编辑资料
                StatisticsReporter.getInstance().reportEvent(getContext(), "我的", "编辑资料", "bianjiziliao", null);
                // Certified users get a preview of their detail page with is_preview set to true.
                // Everyone else goes to the plain profile editor.
                if (user.isIdent()) {
                    intent = new Intent(getActivity(), UserDetailWomenActivity.class);
                    intent.putExtra("is_preview", true);
                    intent.putExtra("userId", user.getId());
                    startActivity(intent);
                } else {
                    openActivity(UserProfileActivity.class);
                }
                break;
            case R.id.txt_Certification_Goddess:
                // play_ident 1 or 4 starts AuthNavigator in mode 0, 2 uses mode 1, and 3 opens the
                // rules web page. Any other value does nothing.
                if (user.getPlay_ident() == 1 || user.getPlay_ident() == 4) {
                    StatisticsReporter.getInstance().reportEvent(getContext(), "我的", "申请女神", "shenqingnvshen", null);
                    StatisticsReporter.getInstance().reportEvent(getContext(), "我的-申请女神", "我的-申请女神", "wd_shenqing", null);
                    new AuthNavigator(getActivity(), 0).navigate();
                } else if (user.getPlay_ident() == 2) {
                    new AuthNavigator(getActivity(), 1).navigate();
                } else if (user.getPlay_ident() == 3) {//报名认证女神规则
                    StatisticsReporter.getInstance().reportEvent(getContext(), "我的", "女神规则", "nvshenguize", null);
                    GirlRightWebViewActivity.start(view.getContext(), "播主协议", "http://www.chatapp.example/app/html/os/goddessRules.html");
                }
                break;
            case R.id.ll_empty_list://空布局
                // The empty view doubles as a retry button: tapping it reruns the profile fetch.
                initData();
                break;
            case R.id.lin_me_audio://语音 开启关闭
                if (user.isIdent()) {
                    // Passes the target state for voice and 0 for video and chat, meaning
                    // unchanged. For example, voice_state 1 sends 2, and any other value sends 1.
                    updateSwitches(user.getVoice_state() == 1 ? 2 : 1, 0, 0);
                } else {
                    checkCertification(getContext().getResources().getString(R.string.txt_apply_become_certified_goddess_canmakemoney));
                }
                break;
            case R.id.tv_me_audio_price:
            case R.id.tv_me_video_price://语音 视频收费设置
                if (user.isIdent()) {
                    // The view tag must be a numeric string, or Integer.valueOf throws
                    // NumberFormatException. The parsed value picks the array slot and the label
                    // that saveChargePrice updates.
                    chargeType = Integer.valueOf(view.getTag().toString());
                    showChargeDialog();
                } else {
                    checkCertification(getContext().getResources().getString(R.string.txt_apply_become_certified_goddess_canmakemoney));
                }
                break;
            case R.id.lin_me_video://视频开关 开启 关闭
                if (user.isIdent()) {
                    // Same pattern as the voice switch, but only the video slot is nonzero.
                    updateSwitches(0, user.getVideo_state() == 1 ? 2 : 1, 0);
                } else {
                    checkCertification(getContext().getResources().getString(R.string.txt_apply_become_certified_goddess_canmakemoney));
                }
                break;
        }
    }

    /**
     * Inflates the pay layout into a wrap-content, focusable, touchable popup, stores it in
     * popWindow and shows it over the host activity.
     */
    private void showPayPopup() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_pay_layout, null);
        popWindow = new CommonPopupWindow.PopupBuilder(getActivity())
                .setView(contentView)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .setFocusable(true)
                .setTouchable(true)
                .create();
        popWindow.show(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile on every resume, so changes made on other screens appear when the
        // user returns.
        initData();
        // The preference defaults to true. Once the server reports false it is stored, and later
        // resumes skip the query.
        if (SharedPrefUtils.getBoolean(getContext(), "query_first_recharge", true)) {
            queryFirstRecharge();
        }
    }

    /**
     * Asks whether the user still qualifies for a first recharge and stores the answer in the
     * query_first_recharge preference. On failure the preference is left as it was, so the next
     * resume asks again.
     */
    private void queryFirstRecharge() {
        if (user != null) {
            addDisposable(RetrofitClient.getInstance().getApiService().queryFirstRecharge(user.getId())
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(new ApiCallback<FirstRecharge>() {
                        @Override
                        public void onSuccess(FirstRecharge response) {
                            SharedPrefUtils.putBoolean(getContext(), "query_first_recharge", response.isFirstRecharge());
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    }));
        }
    }

    /**
     * Fetches the full user by id. On success it hides the empty view, shows the scroll view,
     * publishes the user to App, replaces the field and rebinds. On failure it shows the empty
     * view instead. Nothing happens while the user is null.
     */
    @Override
    protected void initData() {
        if (user != null) {
            addDisposable(RetrofitClient.getInstance().getApiService().getPersionOne(user.getId())
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(new ApiCallback<User>() {
                        @Override
                        public void onSuccess(User data) {
                            mEmptyView.setVisibility(View.GONE);
                            mSrlMe.setVisibility(View.VISIBLE);
                            App.getInstance().setUser(data);
                            // Replaced before bindUser because bindUser reads this.user for the
                            // placeholder and income-type checks.
                            user = data;
                            bindUser(data);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mSrlMe.setVisibility(View.GONE);
                            // Only the icon differs between the two failure branches. The message
                            // text is the same.
                            if (code == -1) { //网络不正常
                                mImaEmpty.setImageResource(R.mipmap.error_network);
                                mTxtEmpty.setText("请稍作休息,一会再来");
                            } else {
                                mImaEmpty.setImageResource(R.mipmap.empty_follow);
                                mTxtEmpty.setText("请稍作休息,一会再来");
                            }
                        }
                    }));
        }
    }

    /**
     * Message 19 triggers a reload. Messages 37 and 38 add a red-dot drawable to the fans and gift
     * counters, but only for sex-2 users, since only their layout shows those counters.
     */
    @Override
    public void handleEvent(int messageWhat, Bundle bundle) {
        if (messageWhat == 19) {//用户资料更新
            initData();
        }
        if (messageWhat == 37) {//显示粉丝红点
            if (user.getSex() == 2) {
                Drawable drawable = getResources().getDrawable(R.drawable.shape_red);
                // setCompoundDrawables draws using the drawable's existing bounds, so they are set
                // to its minimum size first, or the dot would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvMeFollowing.setCompoundDrawables(null, null, drawable, null);
            }
        }
        if (messageWhat == 38) {//显示礼物红点
            if (user.getSex() == 2) {
                Drawable drawable = getResources().getDrawable(R.drawable.shape_red);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvMePresentNum.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    /**
     * Applies visibility and text in a fixed order: first by sex, then by certification state,
     * then the income-type and audit-flag overrides. Because those overrides run last, they can
     * hide sections that earlier branches made visible.
     */
    private void bindUser(User user) {
        // The placeholder is chosen from the field, not the parameter. Both refer to the same
        // object when called from initData.
        Glide.with(MyFragment.this).load(CacheManager.getInstance().getFullUrl(user.getPhoto())).placeholder(this.user.getSex() == 2 ? R.mipmap.ic_default_woman : R.mipmap.ic_default_man)
                .into(mRivMeAvatar);
        if (!TextUtils.isEmpty(user.getNick_name())) {
            mTvMeUsername.setText(user.getNick_name());
        }
        // An otherkey of 0 leaves the UID text as it was.
        if (user.getOtherkey() != 0) {
            mTvMeUid.setText(String.format("UID:%s", user.getOtherkey()));
        }
        if (user.getSex() == 2) {//女用户
            mLLWomanLayout.setVisibility(View.VISIBLE);//女用户统一展示 收益余额
            mTxtFollowList.setVisibility(View.GONE);//女用户 屏蔽关注
            mLinMeFans.setVisibility(View.GONE);//屏蔽粉丝
            mImaGoEdit.setVisibility(View.GONE);//屏蔽编辑资料跳转
            mCertificationGoddess.setVisibility(View.VISIBLE);//认证女神 按钮
        } else {//男用户
            mLLWomanLayout.setVisibility(View.GONE);
            mTxtFollowList.setVisibility(View.VISIBLE);
            mLinMeFans.setVisibility(View.VISIBLE);
            mImaGoEdit.setVisibility(View.VISIBLE);
            mCertificationGoddess.setVisibility(View.GONE);//认证女神 按钮
        }

        // Re-enabled on every bind, so the button stays clickable whatever state a previous bind
        // left it in.
        mCertificationGoddess.setEnabled(true);//是否可点击
        // The homepage row, handled by the shared list listener, is only reachable for certified
        // users.
        findView(R.id.tv_me_homepage).setVisibility(user.isIdent() ? View.VISIBLE : View.GONE);//认证女神的主页
        if (user.isIdent()) {//认证用户 已认证女神
            mNoCertificationGoddess.setVisibility(View.GONE);
            mAlreadyCertificationGoddess.setVisibility(View.VISIBLE);
            mLinMeGoldenBeans.setVisibility(View.VISIBLE);
            mTvMePresentNum.setText(String.valueOf(user.getPresent_count()));
            mTvMeFollowing.setText(String.valueOf(user.getFanssize()));
            mTvMeFriends.setText(String.valueOf(user.getCaresize()));
            mItemMeGoldenBeans.setText(String.valueOf(user.getToken()));
            mCertificationIcon.setVisibility(View.VISIBLE);
            mCertificationIcon.setText("LV." + user.getLevel());
            mCertificationGoddess.setText(getContext().getResources().getString(R.string.txt_look_goddess_level));
            mCertificationGoddess.setBackgroundResource(R.drawable.share_look_goddess_level_bg);
            mCertificationGoddess.setTextColor(getContext().getResources().getColor(R.color.color_2E2800));
        } else if (user.getSex() == 2) {//女用户 未认证女神
            mCertificationIcon.setVisibility(View.GONE);
            mNoCertificationGoddess.setVisibility(View.VISIBLE);
            mAlreadyCertificationGoddess.setVisibility(View.GONE);
            mLinMeGoldenBeans.setVisibility(View.GONE);
            mCertificationGoddess.setText(getContext().getResources().getString(R.string.txt_certification_goddess));
            mTxtGoRecharge.setText("认证可提现");
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_goddess_level_logo);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mCertificationGoddess.setCompoundDrawables(drawable, null, null, null);
            mCertificationGoddess.setBackgroundResource(R.drawable.share_certification_goddess_bg);
            mCertificationGoddess.setTextColor(getContext().getResources().getColor(R.color.white));

            if (user.getPlay_ident() == 4) {//4-审核未通过，重新申请认证
                mCertificationGoddess.setText(getContext().getResources().getString(R.string.txt_again_certification_goddess));
            } else if (user.getPlay_ident() == 2) {//2-已申请并等待审核中
                mCertificationGoddess.setText(getContext().getResources().getString(R.string.tex_in_certification_goddess));
                mCertificationGoddess.setEnabled(true);
            }
        } else {
            mTxtGoRecharge.setText("充值金豆");
            mCertificationIcon.setVisibility(View.GONE);
            mNoCertificationGoddess.setVisibility(View.VISIBLE);
            mAlreadyCertificationGoddess.setVisibility(View.GONE);
            mLinMeGoldenBeans.setVisibility(View.GONE);
        }

        // The balance label shows the token count for every user, whatever branch ran above.
        mMeMoney.setText(String.valueOf(user.getToken()));
        refreshSwitchIcons();
        // Both price labels are filled from the per-minute template even for uncertified users.
        // Tapping them still routes those users to certification.
        mTvMeAudioPrice.setText(String.format(getString(R.string.mibi_one_minute), user.getVoice_money()));
        mTvMeVideoPrice.setText(String.format(getString(R.string.mibi_one_minute), user.getVideo_money()));
        //根据收入类型设置显示（隐藏掉钱袋子）
        if (!TextUtils.isEmpty(this.user.getIncomeType()) && this.user.getSex() == 2 && this.user.getIncomeType().equals("2")) {
            mLinMeGoldenBeans.setVisibility(View.GONE);
            mNoCertificationGoddess.setVisibility(View.GONE);
        }
        // When the cached audit flag is "yes", all earnings sections are hidden. This runs last,
        // so it overrides every branch above.
        String flag = CacheManager.getInstance().getAuditFlag();
        if (!TextUtils.isEmpty(flag) && TextUtils.equals("yes", flag)) {
            mNoCertificationGoddess.setVisibility(View.GONE);
            mLLWomanLayout.setVisibility(View.GONE);//女用户统一展示 收益余额
            mLinMeGoldenBeans.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws both switch icons from the field's current states. updateSwitches calls it after
     * each successful toggle.
     */
    private void refreshSwitchIcons() {
        mIvMeAudio.setImageResource(getSwitchIcon(user.getVoice_state()));
        mIvMeVideo.setImageResource(getSwitchIcon(user.getVideo_state()));
    }

    /**
     * Sends the three requested states, with 0 meaning leave unchanged. On success each nonzero
     * slot flips its local state rather than copying the sent value. For example, voice_state 1
     * sends 2 and then becomes 2 locally, giving the closed-voice toast. The updated user is then
     * pushed to App and the icons are redrawn. A failure leaves all state as it was.
     */
    private void updateSwitches(final int voice, final int video, final int smsState) {
        addDisposable(RetrofitClient.getInstance().getApiService()
                .allowedToAnswer(user.getId(), voice, video, smsState)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (voice > 0) {
                            user.setVoice_state(user.getVoice_state() == 1 ? 2 : 1);
                            ToastUtils.showToast(user.getVoice_state() == 2 ? "已关闭语音" : "已启动语音");
                        }
                        if (video > 0) {
                            user.setVideo_state(user.getVideo_state() == 1 ? 2 : 1);
                            ToastUtils.showToast(user.getVideo_state() == 2 ? "已关闭视频" : "已启动视频");
                        }
                        if (smsState > 0) {
                            user.setSms_state(user.getSms_state() == 1 ? 2 : 1);
                            ToastUtils.showToast(user.getSms_state() == 2 ? "已关闭收费" : "已启动收费");
                        }
                        App.getInstance().setUser(user);
                        refreshSwitchIcons();
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                }));
    }

    /**
     * Sends one key/value pair for the chosen charge type. For example, chargeType 2 with
     * selectedPrice "50" sends {video_money: "50"}. On success the matching label and user price
     * are updated, App gets the user, a toast confirms, and initData reloads the server's view of
     * the profile.
     */
    private void saveChargePrice() {
        Map<String, String> params = new HashMap<>();
        params.put(chargeKeys[chargeType - 1], selectedPrice);
        addDisposable(RetrofitClient.getInstance().getApiService()
                .setChargingInfo(user.getId(), params)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Parsing assumes selectedPrice holds one of the numeric strings the
                        // picker produced.
                        Integer price = Integer.valueOf(selectedPrice);
                        switch (chargeType) {
                            case 1:
                                mTvMeAudioPrice.setText(String.format(getString(R.string.mibi_one_minute), price));
                                user.setVoice_money(price);
                                break;
                            case 2:
                                mTvMeVideoPrice.setText(String.format(getString(R.string.mibi_one_minute), price));
                                user.setVideo_money(price);
                                break;
                            // chargeType 3 (chat) has no price label here, so only the toast and
                            // the reload apply to it.
                            default:
                                break;
                        }
                        App.getInstance().setUser(user);
                        ToastUtils.showToast(chargeLabels[chargeType - 1] + "修改成功");
                        // Cleared so the next dialog starts from the picker's own initial value,
                        // set in onDialogShow.
                        selectedPrice = "";
                        initData();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showToast(chargeLabels[chargeType - 1] + "修改失败");
                    }
                })
        );
    }

    /**
     * State 1 maps to the on icon. Every other value, including 2 and 0, maps to the off icon.
     */
    private int getSwitchIcon(int isOn) {
        return (isOn == 1) ? R.mipmap.switchon : R.mipmap.switchoff;
    }

    /**
     * Passes this fragment as the dialog's show listener along with the user's level, and tags the
     * dialog so the callbacks below can recognise it.
     */
    public void showChargeDialog() {
        BaseAlertDialog.newInstance(R.layout.dialog_user_set_charge, this, user.getLevel())
                .show(getFragmentManager(), SET_CHARGE_TAG);
    }

    /**
     * While the charge dialog is attached, this callback triggers the price save with whatever
     * selectedPrice currently holds.
     */
    @Override
    public void onViewShown(@NonNull View view) {
        if (getFragmentManager().findFragmentByTag(SET_CHARGE_TAG) != null) {
            saveChargePrice();//保存
        }
    }

    @Override
    public void onViewHidden(@NonNull View view) {

    }

    /**
     * Builds the picker's price list from the user's floor and upper limits in steps of 10. For
     * example, floor "20" and upper "100" give count (100 - 20) / 10 = 8, so nine entries: 20, 30
     * up to 100. Integer division drops remainders, so upper "95" stops at 90. An empty upper
     * counts as 0, which can make count negative and the list empty. An empty floor adds nothing
     * at all.
     */
    @Override
    public void onDialogShow(@NonNull AlertDialog dialog) {
        if (getFragmentManager().findFragmentByTag(SET_CHARGE_TAG) != null) {
            final PickerView mPicker = (PickerView) dialog.findViewById(R.id.show_num_picker);
            List<String> mdata = new ArrayList<>();
            //不能为小数点，必须10取整
            //总数
            int count = ((!TextUtils.isEmpty(user.getUpper()) ? Integer.parseInt(user.getUpper()) : 0) - (!TextUtils.isEmpty(user.getFloor()) ? Integer.parseInt(user.getFloor()) : 0)) / 10;
            //单位
            for (int i = 0; i <= count; i++) {
                if (!TextUtils.isEmpty(user.getFloor())) {
                    mdata.add(Integer.parseInt(user.getFloor()) + i * 10 + "");
                }
            }
            if (mPicker != null) {
                mPicker.setData(mdata);
                if (!mdata.isEmpty()) {
                    // Takes the picker's current item as the starting choice, so saving without
                    // moving the picker still sends a valid value.
                    selectedPrice = mdata.get(mPicker.selectedIndex);
                }
                mPicker.setOnSelectListener(new PickerView.OnSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        selectedPrice = text;
                    }
                });
            }
        }
    }

    /**
     * Dismisses any prompt dialog, then starts AuthNavigator: mode 0 for play_ident 1 or 4, and
     * mode 1 for every other value.
     */
    private void checkCertification(String msg) {
        DialogHelper.dismissPromptDialog();
        // Reads the user fresh from App rather than the field, and dereferences it without a null
        // check.
        User user = App.getInstance().getCurrentUser();
        // 根据 状态来 判读是认证中 还是已认证 （未认证or认证失败）
        if (user.getPlay_ident() == 1 || user.getPlay_ident() == 4) {
            new AuthNavigator(getActivity(), 0).navigate();
        } else {
            new AuthNavigator(getActivity(), 1).navigate();
        }
    }


}
