/*
 * Shows another user's profile page, or the signed-in user's own page in preview mode, and drives
 * the paid actions on it: voice and video calls, private-video unlocks, gifts, follows and
 * greetings. Launch extras give either a parcelled User or only an id. onResume then fetches the
 * full profile each time, and bindUser recomputes every view's visibility from that profile, the
 * viewer's sex and flags, and the cached audit flag. Calls go through a permission request whose
 * granted callback reads the callMediaType field set just before it. Gifts, unlocks and follows
 * each hit the API and write the returned balance or follow id back into the shared User objects.
 * The class also listens to MessageManager for block notices, shows guide overlays remembered in
 * shared preferences, and starts a pulsing message icon from a delayed handler task.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.bgabanner.BGABanner;
import com.app.commonlibrary.views.toast.CommonToast;
import com.bumptech.glide.Glide;
import com.mellanix.callback.OnMessageUpdatedListener;
import com.mellanix.im.MessageCallbacks;
import com.mellanix.im.MessageManager;
import com.mellanix.im.ResultCode;
import com.mellanix.model.ConversationType;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.MessageType;
import com.mellanix.model.SentStatus;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.adapter.ChatAbilityAdapter;
import com.lanterel.fastcall.adapter.OtherGiftAdapter;
import com.lanterel.fastcall.adapter.UserDetailVideoAdapter;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.model.GiftSendResp;
import com.lanterel.fastcall.model.Image;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.UserDetailGiftListBean;
import com.lanterel.fastcall.model.UserVideo;
import com.lanterel.fastcall.model.Video;
import com.lanterel.fastcall.model.VideoPriceBean;
import com.lanterel.fastcall.model.VideoType;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.GiftApi;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.AppConstants;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.CollectionUtils;
import com.lanterel.fastcall.utils.JsonUtils;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.RongCallUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.ScreenUtils;
import com.lanterel.fastcall.utils.SharedPrefUtils;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.call.BlackUserChecker;
import com.lanterel.fastcall.utils.permission.AppSettingsIntents;
import com.lanterel.fastcall.widget.CustomLinearLayoutManager;
import com.lanterel.fastcall.widget.beauty.UserMorePopup;
import com.lanterel.fastcall.widget.dialog.CommonDialog;
import com.lanterel.fastcall.widget.dialog.DialogHelper;
import com.lanterel.fastcall.widget.dialog.HomePermissionDialog;
import com.lanterel.fastcall.widget.dialog.UserDetailDialog;
import com.lanterel.fastcall.widget.dialog.UserDetailGiftGiveDialog;
import com.lanterel.fastcall.widget.guideview.GuideBuilder;
import com.lanterel.fastcall.widget.guideview.GuideController;
import com.lanterel.fastcall.widget.guideview.GuideOverlayStyle;
import com.lanterel.fastcall.widget.record.VoicePlayer;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * PermissionsDispatcher pairs this annotation with the UserDetailWomenPermissions helper called
 * below. Its requestPermissions leads to callAfterPermission, handlePermissionRequest,
 * onPermissionDenied or showPermissionDenied, depending on the user's answer. The activity also
 * registers itself as the MessageManager delegate in initData and removes itself in onDestroy.
 */
@RuntimePermissions
public class UserDetailWomenActivity extends BaseActivity implements OnMessageUpdatedListener {

    /**
     * Boolean intent extra; when true the page shows the signed-in user's own profile with the
     * edit button instead of the call bar. Neither starter method below sets it, so callers must
     * put it on their own Intent.
     */
    public static final String IS_PREVIEW = "is_preview";

    @BindView(R.id.layout_root_user)
    RelativeLayout mLayoutRootUser;
    @BindView(R.id.banner_user_img)
    BGABanner mBannerUserImg;
    @BindView(R.id.tv_user_detail_name)
    TextView mTvUserDetailName;
    @BindView(R.id.tv_level)
    TextView mLevel;
    @BindView(R.id.img_head_back)
    ImageView mImgHeadBack;
    @BindView(R.id.img_head_right)
    ImageView mImgHeadRight;
    @BindView(R.id.tv_fans_num)
    TextView mTvFansNum;
    @BindView(R.id.tv_post_num)
    TextView mTvPostNum;
    @BindView(R.id.tv_user_age)
    TextView mTvUserAge;
    @BindView(R.id.tv_user_constellation)
    TextView mTvUserConstellation;
    @BindView(R.id.rl_user_voice_play)
    LinearLayout mRootVoicePlay;
    @BindView(R.id.img_user_voice_play)
    ImageView mImgUserVoicePlay;
    @BindView(R.id.tv_user_voice_time)
    TextView mTvUserVoiceTime;
    @BindView(R.id.tv_user_video_price)
    TextView mTvUserVideoPrice;
    @BindView(R.id.tv_user_voice_price)
    TextView mTvUserVoicePrice;
    @BindView(R.id.tv_user_brief)
    TextView mTvUserBrief;
    @BindView(R.id.ll_user_chat_ability)
    LinearLayout mLayoutChatAbility;
    @BindView(R.id.recy_user_chat_ability)
    RecyclerView mRecycleViewAbility;
    @BindView(R.id.ll_user_video)
    LinearLayout mLlUserVideo;
    @BindView(R.id.tv_my_video)
    TextView mTvMyVideo;
    @BindView(R.id.recy_user_video)
    RecyclerView mRecycleViewVideo;
    @BindView(R.id.txt_already_attention)
    TextView mAlreadyAttention;
    @BindView(R.id.ll_user_bottom_status)
    LinearLayout mLlUserBottomStatus;
    @BindView(R.id.rl_user_voice)
    RelativeLayout mRlUserVoice;
    @BindView(R.id.rl_user_video)
    RelativeLayout mRlUserVideo;
    @BindView(R.id.rl_chat)
    LinearLayout mRlUserChat;
    @BindView(R.id.online_state)
    TextView mOnlineState;
    @BindView(R.id.bottom_edit)
    TextView mBottomEdit;
    @BindView(R.id.rl_gift)
    ImageView mImgGift;
    @BindView(R.id.img_message)
    ImageView imgMessage;
    @BindView(R.id.ll_empty_list)
    LinearLayout mLayoutEmpty;
    @BindView(R.id.message_chat)
    LinearLayout mMessageChat;
    @BindView(R.id.tv_user_privatechat_price)
    TextView mPrivateChatPrice;

    @BindView(R.id.rl_user_gift)
    RelativeLayout mRootGift;
    @BindView(R.id.tv_receive_gift_num)
    TextView mTvReceiveGiftNum;
    @BindView(R.id.recy_receive_gift)
    RecyclerView mRecyclerViewGift;
    @BindView(R.id.tv_no_gift)
    TextView mTvNoGift;
    @BindView(R.id.view_video)
    View mView;


    /**
     * Created fresh on each startHeadAnimation call and kept only so stopHeadAnimation can cancel
     * the running instance.
     */
    private ScaleAnimation scaleAnimation;

    /**
     * Snapshot of the signed-in user taken in initViews. unlockVideo, sendGift and sendGiftCoin
     * replace it with the App's user after writing the new token, so balance checks such as
     * hasEnoughCoin see the updated value.
     */
    private User currentUser;
    /**
     * Id of the profile being viewed, taken from the parcelled user or from the userId extra;
     * every profile, gift and call request uses it.
     */
    private String userId;
    /**
     * Voice intro URL from the last bound profile; playVoice does nothing while it is empty.
     */
    private String voiceUrl;
    /**
     * Profile being viewed. It starts as the parcelled launch extra, which is null when the page
     * was started by id, and is replaced by each successful loadUserDetail; until then, clicks
     * that bundle it pass null.
     */
    private User user;
    private String[] sayHelloArray;
    private UserMorePopup moreMenuDialog;

    private UserDetailVideoAdapter videoAdapter;
    /**
     * Locked private video picked in the video grid, held while loadVideoPrice runs so the unlock
     * dialog knows which id to unlock.
     */
    private Video privateVideo;

    /**
     * Main-thread handler used only to run refreshRunnable once after initViews.
     */
    private Handler handler = new Handler();

    /**
     * Pixel offset from the latest banner scroll callback; 0 means the current page sits exactly
     * in place, which the end-of-album check requires.
     */
    private int pageOffset;
    /**
     * Index of the selected banner page, compared with the last image index to detect a drag past
     * the end.
     */
    private int currentPage;
    /**
     * Posted from initViews with a 7 * 1000 ms delay, so the message icon starts pulsing about
     * seven seconds after the screen opens; onDestroy removes it if it has not yet run.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            startHeadAnimation();
        }
    };
    /**
     * Statistics label built in bindUser from the other key. It stays null until the first profile
     * binds, so events sent before that carry a null title.
     */
    private String shareTitle;

    /**
     * 女神码
     */
    private int otherKey;

    /**
     * Set from IS_PREVIEW in initViews; only the bottom edit button checks it again at click time.
     */
    private boolean isPreview = false;

    /**
     * Banner sources rebuilt by setupBanner on each bind; the page listener reads its size to know
     * which page is the last.
     */
    private List<Image> imageList = new ArrayList<>();

    /**
     * 打电话的类型：1视频，2语音
     */
    private int callMediaType = 0;
    /**
     * Allows the end-of-album dialog only once per activity instance; the page listener clears it
     * on the first trigger and nothing sets it back.
     */
    private boolean canShowDialog = true;
    /**
     * Cleared by showGuideDialogs after its first run for a male viewer, so the onResume reloads
     * that rebind the profile do not run the guide logic again.
     */
    private boolean needGuide = true;

    @Override
    protected void initContentView(Bundle savedInstanceState, String padId) {
        setContentView(R.layout.activity_user_detail_women);
        ButterKnife.bind(this);
    }

    /**
     * Opens the page with only an id; user stays null until loadUserDetail succeeds.
     */
    public static void startWithUserId(Context context, String userId) {
        Intent intent = new Intent(context, UserDetailWomenActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * Passes the whole User as a Parcelable; initViews takes userId from it, and the parcelled
     * object is used until onResume's fetch replaces it.
     */
    public static void startWithUser(Context context, User user) {
        Intent intent = new Intent(context, UserDetailWomenActivity.class);
        intent.putExtra("userInfo", user);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // The banner keeps a 750:650 width-to-height ratio of the screen width; on a 1080 px wide
        // screen the height is (int) (1080 * 650f / 750) = 936 px.
        int height = (int) (ClickUtils.getScreenWidth(this) * 650f / 750);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBannerUserImg.getLayoutParams();
        params.height = height;
        params.width = ClickUtils.getScreenWidth(this);
        mBannerUserImg.setLayoutParams(params);
        mBannerUserImg.setAutoPlayAble(false);
        mBannerUserImg.setIsNeedShowIndicatorOnOnlyOnePage(true);
        ScreenUtils.setStatusBarStyle(this, false, true);
        CustomLinearLayoutManager ca = new CustomLinearLayoutManager(this);
        ca.setOrientation(CustomLinearLayoutManager.HORIZONTAL);
        ca.setScrollEnabled(false);
        mRecycleViewAbility.setLayoutManager(ca);
        GridLayoutManager ml = new GridLayoutManager(this, 2);
        mRecycleViewVideo.setLayoutManager(ml);
        GridLayoutManager gl = new GridLayoutManager(this, 4);
        mRecyclerViewGift.setLayoutManager(gl);
        currentUser = App.getInstance().getCurrentUser();
        // A parcelled user wins over the plain userId extra; when both are given, the string extra
        // is ignored.
        user = (User) getIntent().getParcelableExtra("userInfo");
        if (user != null) {
            userId = user.getId();
        } else {
            userId = getIntent().getStringExtra("userId");
        }
        Intent intent = getIntent();
        if (intent != null) {
            isPreview = intent.getBooleanExtra(IS_PREVIEW, false);
        }
        // Preview mode is the viewer's own page: the call bar and the more button go away, the
        // edit button appears, and the follow count opens the viewer's following list. bindUser
        // runs afterwards and reapplies visibility, and its self-profile check is what keeps the
        // call bar hidden there.
        if (isPreview) {
            mLlUserBottomStatus.setVisibility(View.GONE);
            mImgHeadRight.setVisibility(View.GONE);
            mBottomEdit.setVisibility(View.VISIBLE);
            //自己的主页：点关注数看我的关注
            mTvPostNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(UserFollowingActivity.class);
                }
            });
        } else {
            // A female viewer whose play_ident is not 3 gets no follow button, call bar or gift
            // button; a viewer for whom isIdent() is true also loses the call bar and gift button.
            // Both checks can apply together.
            if (currentUser.getSex() == 2 && currentUser.getPlay_ident() != 3) {
                mAlreadyAttention.setVisibility(View.GONE);
                mLlUserBottomStatus.setVisibility(View.GONE);
                mImgGift.setVisibility(View.GONE);
            }
            if (currentUser.isIdent()) {
                mLlUserBottomStatus.setVisibility(View.GONE);
                mImgGift.setVisibility(View.GONE);
            }
        }
        // Only when the cached audit flag is exactly "yes" are gifting and calling hidden; an
        // empty or any other value leaves them as set above.
        String str = CacheManager.getInstance().getAuditFlag();
        if (!TextUtils.isEmpty(str)) {
            if (TextUtils.equals("yes", str)) {
                mImgGift.setVisibility(View.GONE);
                mLlUserBottomStatus.setVisibility(View.GONE);
            }
        }
        handler.postDelayed(refreshRunnable, 7 * 1000);
    }


    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        loadGiftList();
        MessageManager.getInstance().setDelegate(this);
    }

    @OnClick({R.id.rl_user_voice_play, R.id.img_head_right, R.id.img_head_back, R.id.rl_gift, R.id.ll_user_video, R.id.rl_chat,
            R.id.rl_user_video, R.id.rl_user_voice, R.id.bottom_edit, R.id.txt_already_attention, R.id.message_chat})
    public void onViewClicked(View view) {
        // Clicks that ClickUtils.isFastClick flags are dropped before any branch runs, so one
        // quick double tap does not fire an action twice.
        if (ClickUtils.isFastClick()) {
            return;
        }

        Bundle bundle;
        switch (view.getId()) {
            case R.id.rl_user_voice_play:
                playVoice();
                break;
            case R.id.ll_user_video:
                // Event ids follow the pattern ckns_<otherKey>_<action>; otherKey is 0 until
                // bindUser has run.
                StatisticsReporter.getInstance().reportEvent(this, shareTitle, shareTitle + "-全部", String.format("ckns_%s_chakanquanbu", otherKey), null);
                bundle = new Bundle();
                bundle.putParcelable("userInfo", user);
                openActivity(GodessVideoListActivity.class, bundle);
                break;
            case R.id.img_head_back:
                finish();
                break;
            case R.id.img_head_right:
                StatisticsReporter.getInstance().reportEvent(this, shareTitle, shareTitle + "-更多", String.format("ckns_%s_gengduo ", otherKey), null);
                showMoreMenu(view);
                break;
            case R.id.rl_gift:
                StatisticsReporter.getInstance().reportEvent(this, shareTitle, shareTitle + "-送礼", String.format("ckns_%s_songli", otherKey), null);
                bundle = new Bundle();
                bundle.putParcelable("userInfo", user);
                openActivity(GiftMallActivity.class, bundle);
                break;
            case R.id.rl_chat:
                bundle = new Bundle();
                bundle.putParcelable("userInfo", user);
                openActivity(MessageDetailActivity.class, bundle);
                StatisticsReporter.getInstance().reportEvent(this, shareTitle, shareTitle + "-私聊", String.format("ckns_%s_siliao", otherKey), null);
                break;
            case R.id.rl_user_voice:
                // callMediaType must be set before requestPermissions, because the granted
                // callback callAfterPermission reads it to pick the call type; 2 selects voice.
                callMediaType = 2;
                UserDetailWomenPermissions.requestPermissions(this);
                StatisticsReporter.getInstance().reportEvent(this, shareTitle, shareTitle + "-语音", String.format("ckns_%s_yuyin", otherKey), null);
                break;
            case R.id.rl_user_video:
                // 1 selects video. The same field is written by the guide dialog's right button,
                // so the most recent tap decides which call starts once permission is granted.
                callMediaType = 1;
                UserDetailWomenPermissions.requestPermissions(this);
                StatisticsReporter.getInstance().reportEvent(this, shareTitle, shareTitle + "-视频", String.format("ckns_%s_shipin", otherKey), null);
                break;
            case R.id.bottom_edit:
                // The edit button acts only in preview mode, even if it is visible in some other
                // state.
                if (isPreview) {
                    openActivity(UserProfileActivity.class);
                }
                break;
            // Same action as rl_chat; bindUser shows one or the other depending on whether calls
            // are available.
            case R.id.message_chat:
                bundle = new Bundle();
                bundle.putParcelable("userInfo", user);
                openActivity(MessageDetailActivity.class, bundle);
                StatisticsReporter.getInstance().reportEvent(this, shareTitle, shareTitle + "-私聊", String.format("ckns_%s_siliao", otherKey), null);
                break;
            case R.id.txt_already_attention:
                toggleAttention();
                break;
            default:
                break;
        }
    }

    /**
     * 加载女神首页资料
     */
    private void loadUserDetail() {
        // Runs on every onResume, so returning from chat, gift or call screens refreshes counts,
        // follow state and block state. A failure swaps the page for the empty layout instead of
        // keeping the old data.
        showLoading();
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getOtherPersionInfo(currentUser.getId(), userId, 1)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        dismissLoading();
                        // A success shows the page and hides the empty layout before binding, so a
                        // later success after a failure restores the normal view.
                        mLayoutRootUser.setVisibility(View.VISIBLE);
                        mLayoutEmpty.setVisibility(View.GONE);
                        bindUser(user);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mLayoutRootUser.setVisibility(View.GONE);
                        mLayoutEmpty.setVisibility(View.VISIBLE);
                        dismissLoading();
                    }
                }));
    }


    @SuppressLint("SetTextI18n")
    private void bindUser(final User user1) {
        if (user1 != null) {
            user = user1;
            // Storing the profile in the field first means callbacks registered later, such as the
            // more menu and the video clicks, act on this same object.
            shareTitle = "查看女神-" + user.getOtherkey();
            otherKey = user.getOtherkey();
            StatisticsReporter.getInstance().reportEvent(this, "女神主页", shareTitle, "ckns_" + user.getOtherkey(), null);

            // The profile is registered with MessageManager only when id, nick name and photo are
            // all non-empty.
            if (!TextUtils.isEmpty(user.getId()) && !TextUtils.isEmpty(user.getNick_name()) && !TextUtils.isEmpty(user.getPhoto())) {
                //添加会话用户，及其对应的信息
                MessageManager.getInstance().addUser(user.getId(), user.getNick_name(), user.getPhoto(), user.getSex(), user.getAge());
            }

            if (user != null) {
                setupBanner(user);
            }
            // The more button is hidden on one's own page; when the viewer's id is empty the
            // button keeps whatever visibility it had.
            if (!TextUtils.isEmpty(currentUser.getId())) {
                if (currentUser.getId().equals(user1.getId())) {
                    mImgHeadRight.setVisibility(View.GONE);
                } else {
                    mImgHeadRight.setVisibility(View.VISIBLE);
                }
            }
            if (!TextUtils.isEmpty(user1.getNick_name())) {
                mTvUserDetailName.setText(user1.getNick_name());
            }
            // Level and both counts are rewritten on each bind; mTvPostNum shows getCaresize, the
            // count that preview mode makes clickable.
            mLevel.setText(String.format("LV.%s", user1.getLevel()));
            mTvFansNum.setText(String.valueOf(user1.getFanssize()));
            mTvPostNum.setText(String.valueOf(user1.getCaresize()));
            mTvUserAge.setText(String.format("%s岁", user1.getAge()));
            if (!TextUtils.isEmpty(user1.getConstellation())) {
                mTvUserConstellation.setText(user1.getConstellation());
            } else {
                mTvUserConstellation.setVisibility(View.GONE);
            }

            // The voice row needs both a URL and a positive length. A URL with length 0 still sets
            // voiceUrl but hides the row, so playVoice cannot be reached from it. The length is
            // shown followed by a double quote, so 15 becomes 15".
            if (!TextUtils.isEmpty(user1.getVoice_ident())) {
                voiceUrl = user1.getVoice_ident();
                if (user1.getVoice_time_length() > 0) {
                    mRootVoicePlay.setVisibility(View.VISIBLE);
                    mTvUserVoiceTime.setText(user1.getVoice_time_length() + "\"");
                } else {
                    mRootVoicePlay.setVisibility(View.GONE);
                }
            } else {
                mRootVoicePlay.setVisibility(View.GONE);
            }
            // Video, voice and chat prices are shown as returned, followed by the currency word;
            // the same video and voice prices are what checkTokenEnough compares against the
            // balance.
            mTvUserVideoPrice.setText(user1.getVideo_money() + "金豆");
            mTvUserVoicePrice.setText(user1.getVoice_money() + "金豆");
            mPrivateChatPrice.setText(user1.getSms_money() + "金豆");
            // An empty sign falls back to a fixed placeholder line.
            if (TextUtils.isEmpty(user1.getSign())) {
                mTvUserBrief.setText("这个小懒虫没填写简介~");
            } else {
                mTvUserBrief.setText(user1.getSign());
            }
            // The video section is hidden when a female viewer looks at someone else's page or
            // when the profile has no videos; && binds tighter than ||, so the first pair acts as
            // one condition. Otherwise a new adapter is built on every bind.
            if (currentUser.isFemale() && !currentUser.getId().equals(user.getId()) || CollectionUtils.isEmpty(user1.getVideos())) {
                mLlUserVideo.setVisibility(View.GONE);
                mView.setVisibility(View.GONE);
            } else {
                videoAdapter = new UserDetailVideoAdapter(this);
                if (user1.getVideos() != null && user1.getVideos().size() != 0) {
                    mLlUserVideo.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.VISIBLE);
                    // At most four videos appear in the grid. With 7 videos, subList(0, 4) shows
                    // the first four while the header still counts all 7, and tapping the section
                    // opens the full list.
                    if (user1.getVideos().size() <= 4) {
                        videoAdapter.setData(user1.getVideos());
                    } else {
                        videoAdapter.setData(user1.getVideos().subList(0, 4));
                    }
                    String str = String.format("她的视频(%s)", user1.getVideos().size());
                    SpannableString s = new SpannableString(str);
                    // The first four characters of the header are the fixed title and keep the
                    // default colour; the span from index 4 to the end greys the count, which is
                    // "(7)" in a seven-video header.
                    s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_8E8E8E)), 4, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvMyVideo.setText(s);
                } else {
                    mLlUserVideo.setVisibility(View.GONE);
                    mView.setVisibility(View.GONE);
                }
                mRecycleViewVideo.setAdapter(videoAdapter);
                videoAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The listener closes over user1 while the ownership check reads the user
                        // field; both refer to the same object, assigned at the top of bindUser.
                        if (user1.getVideos() == null || user1.getVideos().size() == 0) {
                            return;
                        }
                        StatisticsReporter.getInstance().reportEvent(UserDetailWomenActivity.this, shareTitle, "查看视频-" + position, "cksp_" + position, null);
                        Video video = user1.getVideos().get(position);
                        if (TextUtils.isEmpty(currentUser.getId()) || TextUtils.isEmpty(user.getId())) {
                            return;
                        }
                        // Owners play any of their videos directly. For other viewers, a private
                        // video with unlocked == 0 first goes through loadVideoPrice and the
                        // unlock dialog; public or already unlocked videos play at once.
                        if (currentUser.getId().equals(user.getId())) {
                            VideoPlayActivityNew.start(UserDetailWomenActivity.this, String.valueOf(video.getId()), video.getPath());
                        } else {
                            if (video.getType() == VideoType.TYPE_PRIVATE.getValue() && video.getUnlocked() == 0) {
                                privateVideo = videoAdapter.getItem(position);
                                loadVideoPrice();
                            } else {
                                VideoPlayActivityNew.start(UserDetailWomenActivity.this, String.valueOf(video.getId()), video.getPath());
                            }
                        }
                    }
                });

            }
            // An empty ability string hides the whole row.
            if (TextUtils.isEmpty(user1.getSup_ability())) {
                mLayoutChatAbility.setVisibility(View.GONE);
            } else {
                mLayoutChatAbility.setVisibility(View.VISIBLE);
                List<String> item = new ArrayList<>();
                // Abilities arrive as one underscore-joined string and only the first three tags
                // are shown: "a_b_c_d" gives a, b, c, while "a_b" gives a, b.
                String[] items = user1.getSup_ability().split("_");
                if (items.length < 3) {
                    for (String it : items) {
                        item.add(it);
                    }
                } else {
                    for (int i = 0; i < 3; i++) {
                        item.add(items[i]);
                    }
                }
                ChatAbilityAdapter abilityAdapter = new ChatAbilityAdapter(this);
                abilityAdapter.setData(item);
                mRecycleViewAbility.setAdapter(abilityAdapter);
            }
            // voice_state and video_state equal 1 when that call type is on. The three blocks set
            // the bar for voice only, video only and both; the both-case block runs last, so it
            // leaves both buttons visible. With neither, the bottom bar goes and the plain chat
            // button shows instead.
            if (user1.getVoice_state() == 1) {
                mLlUserBottomStatus.setVisibility(View.VISIBLE);
                mRlUserVoice.setVisibility(View.VISIBLE);
                mRlUserVideo.setVisibility(View.GONE);
                mRlUserChat.setVisibility(View.VISIBLE);
                mMessageChat.setVisibility(View.GONE);
            }
            if (user1.getVideo_state() == 1) {
                mLlUserBottomStatus.setVisibility(View.VISIBLE);
                mRlUserVoice.setVisibility(View.GONE);
                mRlUserVideo.setVisibility(View.VISIBLE);
                mRlUserChat.setVisibility(View.VISIBLE);
                mMessageChat.setVisibility(View.GONE);
            }
            if (user1.getVoice_state() == 1 && user1.getVideo_state() == 1) {
                mLlUserBottomStatus.setVisibility(View.VISIBLE);
                mRlUserVoice.setVisibility(View.VISIBLE);
                mRlUserVideo.setVisibility(View.VISIBLE);
                mRlUserChat.setVisibility(View.VISIBLE);
                mMessageChat.setVisibility(View.GONE);
            }
            if (user1.getVoice_state() != 1 && user1.getVideo_state() != 1) {
                mMessageChat.setVisibility(View.VISIBLE);
                mLlUserBottomStatus.setVisibility(View.GONE);
            }
            // Audit mode hides both the call bar and the chat button, overriding the choices
            // above.
            String str = CacheManager.getInstance().getAuditFlag();
            if (!TextUtils.isEmpty(str)) {
                if (TextUtils.equals("yes", str)) {
                    mLlUserBottomStatus.setVisibility(View.GONE);
                    mMessageChat.setVisibility(View.GONE);
                }
            }
            // Only male viewers (sex 1) keep the chat button and call bar past this point.
            if (currentUser.getSex() != 1) {
                mMessageChat.setVisibility(View.GONE);
                mLlUserBottomStatus.setVisibility(View.GONE);
            }
            //是否已关注 0没关注 其余id已关注
            if (user1.getIsLike() != 0) {
                // The non-zero value stays on user, and toggleAttention passes it to cancelPaste
                // to unfollow.
                mAlreadyAttention.setText("已关注");
                mAlreadyAttention.setTextColor(Color.parseColor("#8e8e8e"));
                mAlreadyAttention.setBackgroundResource(R.drawable.shape_stroke_8e8e8e_50dp);
            } else {
                mAlreadyAttention.setText("关注");
                mAlreadyAttention.setTextColor(Color.parseColor("#FEAD00"));
                mAlreadyAttention.setBackgroundResource(R.drawable.shape_fead00_50dp);
            }
            // On one's own page the follow button, call bar and chat button are all hidden;
            // TextUtils.equals also treats two null ids as equal.
            if (TextUtils.equals(user1.getId(), currentUser.getId())) {
                mAlreadyAttention.setVisibility(View.GONE);
                mLlUserBottomStatus.setVisibility(View.GONE);
                mMessageChat.setVisibility(View.GONE);
            }

            //判断是否已加入黑名单
            if (user1.getIsBlack() != 0) {
                //已加入黑名单
                mAlreadyAttention.setVisibility(View.GONE);
            } else {
                // isBlack marks that the viewer has blocked this profile; the more menu's
                // onBlackChanged toggles the same button without a reload.
                mAlreadyAttention.setVisibility(View.VISIBLE);
            }

            final Drawable drawable1 = getResources().getDrawable(R.drawable.shape_green);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());// 取得完整大小，不设置  或出错
            final Drawable drawable2 = getResources().getDrawable(R.drawable.shape_yellow);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            final Drawable drawable3 = getResources().getDrawable(R.drawable.shape_red);
            drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
            final Drawable drawable4 = getResources().getDrawable(R.drawable.shape_grey);
            drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
            // imstate 1 shows the green dot, 2 and 3 the red one, and 4 the grey one; any other
            // value clears the dot and leaves the label text as it was.
            if (user1.getImstate() == 1) { //空闲状态
                mOnlineState.setCompoundDrawables(drawable1, null, null, null);
                mOnlineState.setText("空闲");
            } else if (user1.getImstate() == 2) {
                mOnlineState.setText("忙碌");
                mOnlineState.setCompoundDrawables(drawable3, null, null, null);
            } else if (user1.getImstate() == 3) {
                mOnlineState.setText("忙碌");
                mOnlineState.setCompoundDrawables(drawable3, null, null, null);
            } else if (user1.getImstate() == 4) { //离线状态
                // Offline profiles lose the call bar, and male viewers get the chat button in its
                // place.
                if (currentUser.getSex() == 1) {
                    mMessageChat.setVisibility(View.VISIBLE);
                } else {
                    mMessageChat.setVisibility(View.GONE);
                }
                mLlUserBottomStatus.setVisibility(View.GONE);
                mOnlineState.setText("离线");
                mOnlineState.setCompoundDrawables(drawable4, null, null, null);
            } else {
                mOnlineState.setCompoundDrawables(null, null, null, null);
            }
            //判断TA是否已经将你拉黑了
            if (user1.getIsBlacked() != 0) {
                // isBlacked marks that this profile has blocked the viewer, and onMessageUpdated
                // can change it between loads. Calls are hidden and chat is offered instead.
                mMessageChat.setVisibility(View.VISIBLE);
                mLlUserBottomStatus.setVisibility(View.GONE);
            }
            // Guides run only once per activity for male viewers; see needGuide.
            if (needGuide) {
                showGuideDialogs(user1);
            }
            // Female viewers (sex 2) never keep the chat button, whatever the earlier rules set.
            if (currentUser != null) {
                if (currentUser.getSex() == 2) {
                    mMessageChat.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setupBanner(final User user1) {
        // Album paths arrive as one underscore-joined string, one banner page per path, so "p1_p2"
        // gives p1 and p2; with no album the single profile photo is used.
        imageList.clear();
        if (TextUtils.isEmpty(user1.getAlbum())) {
            Image image = new Image();
            image.setPath(user1.getPhoto());
            imageList.add(image);
        } else {
            String[] split = user1.getAlbum().split("_");
            for (String str : split) {
                Image image = new Image();
                image.setPath(str);
                imageList.add(image);
            }
        }
        // A cover video is inserted at index 0 as an image whose path is the video path plus a
        // fixed query suffix. Position 0 is therefore the only page that shows the play icon and
        // starts the video on click.
        Video coverVideo = user1.getCoverVideo();
        if (coverVideo != null) {
            Image image = new Image();
            image.setPath(coverVideo.getPath() + "?vframe/jpg/offset/0.5/w/300/h/300");
            image.setId(coverVideo.getId());
            imageList.add(0, image);
        }
        // The banner and the enlarged viewer get this copy, so later setupBanner calls that clear
        // imageList do not change the list they already hold.
        final ArrayList<Image> list = new ArrayList<>();
        list.clear();
        list.addAll(imageList);
        mBannerUserImg.setAdapter(new BGABanner.Adapter<View, Image>() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Image image, int position) {
                ImageView view = (ImageView) itemView.findViewById(R.id.iv_user_detail_banner);
                ImageView playView = (ImageView) itemView.findViewById(R.id.play_video);
                Glide.with(UserDetailWomenActivity.this)
                        .load(CacheManager.getInstance().getFullUrl(image.getPath()))
                        .asBitmap()
                        .placeholder(R.mipmap.bg_loading_default)
                        .centerCrop()
                        .into(view);
                // Checks the profile rather than the image, so page 0 shows the play icon only
                // when a cover video exists.
                if (position == 0 && user1.getCoverVideo() != null) {
                    playView.setVisibility(View.VISIBLE);
                } else {
                    playView.setVisibility(View.GONE);
                }
            }
        });

        mBannerUserImg.setData(R.layout.item_user_detail_banner_video, list, Arrays.asList("", ""));
        mBannerUserImg.setDelegate(new BGABanner.Delegate<View, Image>() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Image model, int position) {
                // Tapping page 0 with a cover video plays it. Any other page opens the full-screen
                // viewer at the same index with the copied list, in which index 0 is the video
                // frame image when a cover video exists.
                if (position == 0) {
                    Video coverVideo1 = user1.getCoverVideo();
                    if (coverVideo1 != null) {
                        VideoPlayActivityNew.start(UserDetailWomenActivity.this, String.valueOf(coverVideo1.getId()), coverVideo1.getPath());
                        return;
                    }
                }
                AmplificationActivity.startWithType(UserDetailWomenActivity.this, position, list, 1);
            }

        });
        mBannerUserImg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageOffset = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                // Reports each page selection; this event id carries the page index, not otherKey.
                currentPage = position;
                StatisticsReporter.getInstance().reportEvent(UserDetailWomenActivity.this, shareTitle, shareTitle + "-查看照片",
                        String.format("ckns_%s_chakanzhaopian ", position), null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The end-of-album prompt is only for male viewers. It fires when a drag starts
                // while the last page sits at offset 0, meaning the user tries to swipe past the
                // last photo. Once canShowDialog is cleared it never fires again in this activity.
                if (currentUser.getSex() == 1) {
                    //SCROLL_STATE_SETTLING 释放的那一刻  SCROLL_STATE_DRAGGING 滑动 SCROLL_STATE_IDLE 静止情况
                    if (imageList != null && imageList.size() > 0) {
                        if (currentPage == imageList.size() - 1 && pageOffset == 0 && state == ViewPager.SCROLL_STATE_DRAGGING) {
                            if (canShowDialog) {
                                // The branches pick at most one dialog: free (imstate 1) with 200
                                // or more tokens gives 1 when video calls are on, else 2; free
                                // with 50 to 199, or busy (2 or 3) with 50 or more, gives 3; not
                                // offline with under 50 gives 4. For example, imstate 2 with 120
                                // tokens shows type 3, while an offline profile shows nothing at
                                // any balance.
                                canShowDialog = false;
                                //空闲且金豆不少于200
                                if (user1.getImstate() == 1 && currentUser.getToken() >= 200) {
                                    if (user1.getVideo_state() == 1) {
                                        showUserDetailDialog(1);
                                    } else {
                                        showUserDetailDialog(2);
                                    }
                                }
                                //空闲且50<=金豆<200，或对方忙碌且金豆不少于50
                                if (user1.getImstate() == 1 && currentUser.getToken() < 200 && currentUser.getToken() >= 50) {
                                    showUserDetailDialog(3);
                                } else if ((user1.getImstate() == 2
                                        || user1.getImstate() == 3) && currentUser.getToken() >= 50) {
                                    showUserDetailDialog(3);
                                }
                                //未离线且金豆不足50
                                if (user1.getImstate() != 4 && currentUser.getToken() < 50) {
                                    showUserDetailDialog(4);
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Confirms a private-video unlock at the given price; without a selected privateVideo nothing
     * is shown. The give-up button has an empty handler.
     */
    private void showUnlockVideoDialog(final int video_money) {
        if (privateVideo != null) {
            final CommonDialog dialog = new CommonDialog(this, 1);
            dialog.setContent("解锁当前视频需要花费" + video_money + "金豆,是否立即解锁?");
            dialog.setTitle("私密视频");
            dialog.setLeftButton(R.string.video_give_up, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            dialog.setPositiveButton(R.string.video_deblock, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The balance is read from the App's user at tap time rather than from the
                    // currentUser field; too small a balance switches to the shortfall dialog with
                    // the same price.
                    if (App.getInstance().getCurrentUser().getToken() >= video_money) {
                        unlockVideo(privateVideo.getId());
                    } else {
                        showInsufficientCoinDialog(video_money);
                    }
                }
            });
            dialog.show();
        }
    }

    private void loadVideoPrice() {
        // The unlock price is fetched by a fixed product id each time a locked video is tapped; on
        // failure nothing is shown and the tap has no visible effect.
        addDisposable(RetrofitClient.getInstance().getApiService().getProductById("0000000000000001")
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<VideoPriceBean>() {
                    @Override
                    public void onSuccess(VideoPriceBean result) {
                        showUnlockVideoDialog(result.unit_price);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                }));
    }

    private void unlockVideo(int vid) {
        showLoading();
        // On success the response's p_token becomes the viewer's balance, the App user is updated
        // with it, and the grid item is marked unlocked through the adapter. A failure only hides
        // the loading view.
        addDisposable(RetrofitClient.getInstance().getApiService().unlockSingleVideo(currentUser.getId(), vid)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<UserVideo>() {
                    @Override
                    public void onSuccess(UserVideo result) {
                        dismissLoading();
                        currentUser = App.getInstance().getCurrentUser();
                        currentUser.setToken(result.getP_token());
                        App.getInstance().setUser(currentUser);
                        addVideo(result.getVideo());
                        ToastUtils.showToast("私密视频解锁成功!");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                    }
                }));
    }

    /**
     * A null video in the unlock response leaves the grid unchanged; videoAdapter exists here
     * because only grid taps lead to the unlock path.
     */
    private void addVideo(Video video) {
        if (video != null) {
            videoAdapter.markUnlocked(video);
        }
    }

    private void showInsufficientCoinDialog(final int videoPrice) {
        final CommonDialog dialog = new CommonDialog(this, 2);
        dialog.setTitle("金豆不足");
        User user = App.getInstance().getCurrentUser();
        // The shortfall is price minus balance, so a price of 100 with 30 tokens reads as owning
        // 30 and needing 70 more. The recharge button opens the web recharge page.
        int tokenShortage = videoPrice - user.getToken();
        dialog.setContent("当前拥有" + user.getToken() + "金豆," + "解锁还需要" + tokenShortage + "金豆");
        dialog.setPositiveButton(R.string.go_to_recharge, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                intent.putExtra("title", "购买");
                intent.putExtra("url", AppConstants.getRechargeUrl());
                view.getContext().startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * 加载女神收到的礼物
     */
    private void loadGiftList() {
        // Runs from initData and again after each gift send. A failure hides the whole gift
        // section; a success with a null body or no details shows "(0)" and the empty text.
        addDisposable(RetrofitClient.getInstance().getApiService().getPresentListOfOther(userId)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<UserDetailGiftListBean>() {
                    @Override
                    public void onSuccess(final UserDetailGiftListBean giftList) {
                        mRootGift.setVisibility(View.VISIBLE);
                        if (giftList != null) {
                            if (giftList.details != null && giftList.details.size() > 0) {
                                mRecyclerViewGift.setVisibility(View.VISIBLE);
                                mTvNoGift.setVisibility(View.GONE);
                                // With details present but totalCount not above 0, the count reads
                                // "(0)" and the list is hidden, although the adapter below is
                                // still filled.
                                if (giftList.totalCount > 0) {
                                    mTvReceiveGiftNum.setText(String.format("(%d)", giftList.totalCount));
                                } else {
                                    mTvReceiveGiftNum.setText("(0)");
                                    mTvNoGift.setVisibility(View.VISIBLE);
                                    mRecyclerViewGift.setVisibility(View.GONE);
                                }
                                OtherGiftAdapter adapter = new OtherGiftAdapter(UserDetailWomenActivity.this, userId);
                                adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // Only male viewers can tap a received gift to send the
                                        // same one; the click uses the details list captured from
                                        // this response.
                                        if (currentUser.getSex() == 1) {
                                            showGiftDialog(giftList.details.get(position));
                                        }
                                    }
                                });
                                adapter.setData(giftList.details);
                                mRecyclerViewGift.setAdapter(adapter);
                            } else {
                                mRecyclerViewGift.setVisibility(View.GONE);
                                mTvNoGift.setVisibility(View.VISIBLE);
                                mTvReceiveGiftNum.setText("(0)");
                            }
                        } else {
                            mRecyclerViewGift.setVisibility(View.GONE);
                            mTvNoGift.setVisibility(View.VISIBLE);
                            mTvReceiveGiftNum.setText("(0)");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mRootGift.setVisibility(View.GONE);
                    }
                }));
    }

    private void playVoice() {
        // Acts as a toggle on the shared VoicePlayer: if its player is playing, playback stops and
        // the icon resets; otherwise the playing icon is set and playback starts. Completion and
        // any exception both put the idle icon back.
        if (!TextUtils.isEmpty(voiceUrl)) {
            try {
                MediaPlayer mediaPlayer = VoicePlayer.getInstance().getPlayer();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    resetVoiceIcon();
                    VoicePlayer.getInstance().stop();
                } else {
                    mImgUserVoicePlay.setImageResource(R.mipmap.user_detail_voice_play);
                    VoicePlayer.getInstance().play(voiceUrl, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.stop();
                            resetVoiceIcon();
                        }
                    });
                }
            } catch (Exception e) {
                resetVoiceIcon();
            }
        }
    }

    /**
     * Shared by the stop, completion and error paths so each returns the icon to the idle image.
     */
    private void resetVoiceIcon() {
        if (mImgUserVoicePlay != null) {
            mImgUserVoicePlay.setImageResource(R.mipmap.ic_woman_recording_start);
        }
    }

    /**
     * The popup is built once and reused, so its variant and state listener are fixed by the
     * viewer at first open; only the report listener is set again on each open. Nothing shows
     * until a profile exists.
     */
    private void showMoreMenu(View view) {
        if (user != null) {
            if (moreMenuDialog == null) {
                // A female viewer whose play_ident is not 3 gets the boolean-flag variant; the
                // int-flag variant replaces it for isIdent or male viewers and is the fallback
                // when the first did not apply.
                if (currentUser.getSex() == 2 && currentUser.getPlay_ident() != 3) {
                    moreMenuDialog = new UserMorePopup(this, user, true);
                }
                if (moreMenuDialog == null || currentUser.isIdent() || currentUser.getSex() == 1) {
                    moreMenuDialog = new UserMorePopup(this, user, 1);
                }
                moreMenuDialog.setStateListener(new UserMorePopup.StateListener() {

                    @Override
                    public void onLikeChanged(int state) {
                        // Follow changes from the menu update user's isLike only; the follow
                        // button text is redrawn on the next bindUser.
                        user.setIsLike(state);
                        if (state == 0) {
                            StatisticsReporter.getInstance().reportEvent(UserDetailWomenActivity.this, "更多", "更多-取消关注", "gd_quxiaoguanzhu", null);
                        } else {
                            StatisticsReporter.getInstance().reportEvent(UserDetailWomenActivity.this, "更多", "更多-关注", "gd_guanzhu", null);
                        }
                    }

                    @Override
                    public void onBlackChanged(int state) {
                        user.setIsBlack(state);
                        if (state != 0) {
                            //加入黑名单
                            StatisticsReporter.getInstance().reportEvent(UserDetailWomenActivity.this, "更多", "更多-加入黑名单", "gd_jiaruheimingdan", null);
                            mAlreadyAttention.setVisibility(View.GONE);
                        } else {
                            //移除黑名单
                            StatisticsReporter.getInstance().reportEvent(UserDetailWomenActivity.this, "更多", "更多-移除黑名单", "gd_yichuheimingdan", null);
                            // Unblocking also clears isLike to 0 and shows the follow button
                            // again, so the next bind draws it as not followed.
                            user.setIsLike(0);
                            mAlreadyAttention.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            moreMenuDialog.setReportListener(new UserMorePopup.ReportListener() {
                @Override
                public void onReport() {
                    StatisticsReporter.getInstance().reportEvent(UserDetailWomenActivity.this, "更多", "更多-举报", "gd_jubao", null);
                }
            });
            moreMenuDialog.showBelow(view);
        }
    }

    /**
     * Returns false and shows a toast when the loaded profile has voice calls off; with no profile
     * loaded it returns true. checkVideoEnabled does the same for video.
     */
    private boolean checkVoiceEnabled() {
        boolean result = true;
        if (user != null && user.getVoice_state() != 1) {
            ToastUtils.showToast(getString(R.string.msg_enable_voice));
            result = false;
        }
        return result;
    }

    private boolean checkVideoEnabled() {
        boolean result = true;
        if (user != null && user.getVideo_state() != 1) {
            ToastUtils.showToast(getString(R.string.msg_enable_video));
            result = false;
        }
        return result;
    }

    // type: 2语音，3视频，其余不检查
    private boolean checkTokenEnough(int type) {
        // These codes differ from callMediaType: callAfterPermission passes 2 for voice and 3 for
        // video, while callMediaType uses 1 for video. With 80 tokens and a video price of 100,
        // type 3 returns false and opens the recharge reminder. The caller must ensure user is
        // non-null.
        boolean result = false;
        User currentUser = App.getInstance().getCurrentUser();
        if (currentUser.isFemale()) {
        }
        if (type == 2) {
            result = currentUser.getToken() >= user.getVoice_money();
        } else if (type == 3) {
            result = currentUser.getToken() >= user.getVideo_money();
        } else {
            result = true;
        }
        if (!result) {
            showNotEnoughCoinDialog();
        }
        return result;
    }

    private void showNotEnoughCoinDialog() {
        DialogHelper.showRechargeReminder(this);
    }

    @Override
    protected void onDestroy() {
        // Stops any voice intro and detaches as message delegate so no callback reaches a
        // destroyed page; removing the runnable keeps the pulse from starting after destruction.
        VoicePlayer.getInstance().stop();
        MessageManager.getInstance().removeDelegate(this);
        super.onDestroy();
        stopHeadAnimation();
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onMessageUpdated(MessageEntity messageEntity) {
        // Only block messages are handled. The content is the JSON of a User; when its id equals
        // the viewer's id, its isBlack value is copied into isBlacked on the viewed profile, which
        // bindUser applies on the next load.
        if (messageEntity != null && messageEntity.getType() == MessageType.TYPE_PULL_BLACK.getValue()) {
            User sendUser = JsonUtils.fromJson(messageEntity.getContent(), User.class);
            if (!TextUtils.isEmpty(currentUser.getId()) && !TextUtils.isEmpty(sendUser.getId())) {
                if (currentUser.getId().equals(sendUser.getId())) {
                    user.setIsBlacked(sendUser.getIsBlack());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not in initData, makes the profile refresh each time the page returns to
        // the foreground.
        loadUserDetail();
        // Cancels a pulse that has already started; one that has not started yet is left alone,
        // and the pending runnable will still start it.
        stopHeadAnimation();
    }

    private void startHeadAnimation() {
        // Scales the message icon from full size to 60% around its centre over 1.5 seconds and
        // repeats until cancelled.
        scaleAnimation = new ScaleAnimation(1f, 0.6f, 1f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1500);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        imgMessage.startAnimation(scaleAnimation);
    }

    private void stopHeadAnimation() {
        if (scaleAnimation != null && scaleAnimation.hasStarted()) {
            scaleAnimation.cancel();
        }
    }

    private void toggleAttention() {
        if (user != null) {
            // With isLike 0 this follows: addPaste's returned isLike, the follow id, is stored and
            // the button restyled. Otherwise the stored id is sent to cancelPaste.
            if (user.getIsLike() == 0) {
                final User currentUser = App.getInstance().getCurrentUser();
                if (currentUser != null) {
                    RetrofitClient.getInstance().getApiService().addPaste(currentUser.getId(), user.getId())
                            .compose(RxHelper.ioToMainTransformer())
                            .subscribe(new ApiCallback<User>() {
                                @Override
                                public void onSuccess(User result) {
                                    if (result != null) {
                                        user.setIsLike(result.getIsLike());
                                        mAlreadyAttention.setText("已关注");
                                        mAlreadyAttention.setTextColor(Color.parseColor("#8e8e8e"));
                                        mAlreadyAttention.setBackgroundResource(R.drawable.shape_stroke_8e8e8e_50dp);
                                        CommonToast.show("关注成功!");
                                        StatisticsReporter.getInstance().reportEvent(UserDetailWomenActivity.this, shareTitle, shareTitle + "-关注",
                                                String.format("ckns_%s_gunazhu ", otherKey), null);
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    CommonToast.show(msg);
                                }
                            });
                }
            } else {
                RetrofitClient.getInstance().getApiService().cancelPaste(user.getIsLike())
                        .compose(RxHelper.ioToMainTransformer())
                        .subscribe(new ApiCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                // Only the exact body "Success" counts as unfollowed; any other
                                // body is shown as a toast and the follow state is kept.
                                if (result.equals("Success")) {
                                    StatisticsReporter.getInstance().reportEvent(UserDetailWomenActivity.this, shareTitle, shareTitle + "-取消关注",
                                            String.format("ckns_%s_gunazhu ", otherKey), null);
                                    user.setIsLike(0);
                                    mAlreadyAttention.setText("关注");
                                    mAlreadyAttention.setTextColor(Color.parseColor("#FEAD00"));
                                    mAlreadyAttention.setBackgroundResource(R.drawable.shape_fead00_50dp);
                                    CommonToast.show("取消关注成功!");
                                } else {
                                    CommonToast.show(result);
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                CommonToast.show(msg);
                            }
                        });
            }

        }
    }

    //当前的礼物
    private void showGiftDialog(final UserDetailGiftListBean.DetailsBean giftBean) {
        // Confirm ignores a null bean, stops at the balance check, then reports and sends;
        // dismissing reports a cancel event with the same gift id.
        UserDetailGiftGiveDialog dialog = UserDetailGiftGiveDialog.newInstance(giftBean);
        dialog.setConfirmListener(new UserDetailGiftGiveDialog.OnGiftConfirmListener() {
            @Override
            public void onConfirm(UserDetailGiftListBean.DetailsBean bean) {
                if (bean == null) {
                    return;
                }
                if (!hasEnoughCoin(bean)) {
                    return;
                }
                //给女神送礼需要统计
                StatisticsReporter.getInstance().reportEvent(
                        UserDetailWomenActivity.this, shareTitle + "-选择礼物" + bean.present, shareTitle + "-选择礼物" + bean.present + "-立即赠送",
                        "ckns_" + otherKey + "_xuanzeliwu_" + bean.present + "_lijizegnsong", null);
                sendGift(bean);
            }
        });
        dialog.setDismissListener(new UserDetailGiftGiveDialog.OnGiftDismissListener() {
            @Override
            public void onGiftDialogDismiss(UserDetailGiftListBean.DetailsBean bean) {
                StatisticsReporter.getInstance().reportEvent(
                        UserDetailWomenActivity.this, shareTitle + "-选择礼物" + bean.present, shareTitle + "-选择礼物" + bean.present + "-取消",
                        "ckns_" + otherKey + "_xuanzeliwu_" + bean.present + "_quxiao", null);
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    //该礼物需要多少币
    private boolean hasEnoughCoin(UserDetailGiftListBean.DetailsBean giftBean) {
        // Compares the currentUser field, refreshed after each send, with the gift price; 30
        // tokens against a price of 50 fails and opens the recharge dialog.
        boolean hasEnough = true;
        if (currentUser.getToken() < giftBean.price) {
            hasEnough = false;
            showRechargeDialog();
        }
        return hasEnough;
    }

    //通知后台送礼
    private void sendGift(final UserDetailGiftListBean.DetailsBean giftBean) {
        // Skipped when there is no gift, target id or viewer. The order key joins viewer id,
        // current millis and target id with colons, as in u1:<millis>:u2.
        if (giftBean != null && !TextUtils.isEmpty(userId) && currentUser != null) {
            GiftApi.sendGift(currentUser.getId(), userId, giftBean.present + "", currentUser.getId() + ":"
                    + System.currentTimeMillis() + ":" + userId, 1)
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribe(new ApiCallback<GiftSendResp>() {
                        @Override
                        public void onSuccess(GiftSendResp resp) {
                            if (resp != null) {
                                // The response token becomes the viewer's balance in both the
                                // field and the App user, so the next hasEnoughCoin sees it.
                                User user1 = App.getInstance().getCurrentUser();
                                user1.setToken(resp.getToken());
                                currentUser = user1;
                                App.getInstance().setUser(user1);
                                ToastUtils.showToast("女神已经收到您的礼物");
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            ToastUtils.showToast("打赏失败");
                        }
                    });

            loadGiftList();
        }
    }

    /**
     * Low-balance dialog used by gift sends; both buttons dismiss it, and recharge also opens the
     * web recharge page.
     */
    private void showRechargeDialog() {
        final CommonDialog dialog = new CommonDialog(this, 1);
        dialog.setTitle("您当前的帐号余额不足");
        dialog.setPositiveButton(R.string.mall_recharge, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                intent.putExtra("title", "购买");
                intent.putExtra("url", AppConstants.getRechargeUrl());
                view.getContext().startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showUserDetailDialog(final int type) {
        // The type comes from the banner's end-of-album check. The left button always greets and
        // opens chat; the right button starts a video call for 1, a voice call for 2, sends the
        // fixed gift for 3, and greets and opens chat for 4.
        UserDetailDialog dialog = UserDetailDialog.newInstance(type);
        dialog.setOnLeftClickListener(new UserDetailDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                //左边按钮 点击 全部为向对方打招呼
                switch (type) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        sayHello(user);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("userInfo", user);
                        openActivity(MessageDetailActivity.class, bundle);
                        break;
                }
            }
        });
        dialog.setOnRightClickListener(new UserDetailDialog.OnRightClickListener() {
            @Override
            public void onRightClick() {
                switch (type) {
                    case 1:
                        //视频
                        callMediaType = 1;
                        UserDetailWomenPermissions.requestPermissions(UserDetailWomenActivity.this);
                        break;
                    case 2:
                        //语音
                        callMediaType = 2;
                        UserDetailWomenPermissions.requestPermissions(UserDetailWomenActivity.this);
                        break;
                    case 3:
                        sendGiftCoin();
                        break;
                    case 4:
                        sayHello(user);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("userInfo", user);
                        openActivity(MessageDetailActivity.class, bundle);
                        break;
                }
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Walks male viewers through overlays in order: video call, then voice call, then gift, each
     * remembered in shared preferences once shown. The stored values are read at the top, so a
     * guide saved in this call cannot unlock the next one until a later visit. For an online
     * profile with both call types on, the first visit shows the video guide, the second the voice
     * guide and the third the gift guide.
     */
    private void showGuideDialogs(User user) {
        String guideVideoNumber = SharedPrefUtils.getString(this, "user_detail_video_dialog", "");
        String guideVoiceNumber = SharedPrefUtils.getString(this, "user_detail_voice_dialog", "");
        String guideGiftNumber = SharedPrefUtils.getString(this, "user_detail_gift_dialog", "");
        //引导只针对男性用户,拨打的引导只在非离线状态显示
        if (currentUser.getSex() == 1) {
            //有视频
            if (user.getImstate() != 4 && TextUtils.isEmpty(guideVideoNumber)
                    && user.getVideo_state() == 1) {
                showGuideWhenLaidOut(mRlUserVideo, 1);
                SharedPrefUtils.putString(this, "user_detail_video_dialog", "video");
            }
            //有语音
            if (user.getImstate() != 4 && TextUtils.isEmpty(guideVoiceNumber)
                    && user.getVoice_state() == 1) {
                // When video calls are on, the voice guide waits until the video guide was stored
                // on an earlier visit.
                if (user.getVideo_state() != 1
                        || (user.getVideo_state() == 1 && !TextUtils.isEmpty(guideVideoNumber))) {
                    showGuideWhenLaidOut(mRlUserVoice, 2);
                    SharedPrefUtils.putString(this, "user_detail_voice_dialog", "voice");
                }
            }
            //视频和语音的引导都已显示过
            if (!TextUtils.isEmpty(guideVideoNumber) && !TextUtils.isEmpty(guideVoiceNumber)) {
                // Call guides skip offline profiles, but none of the gift guide blocks test
                // imstate.
                if (TextUtils.isEmpty(guideGiftNumber)) {
                    showGuideWhenLaidOut(mImgGift, 3);
                    SharedPrefUtils.putString(this, "user_detail_gift_dialog", "gift");
                }
            }
            //没语音没视频
            if (user.getVoice_state() != 1
                    && user.getVideo_state() != 1 && TextUtils.isEmpty(guideGiftNumber)) {
                showGuideWhenLaidOut(mImgGift, 3);
                SharedPrefUtils.putString(this, "user_detail_gift_dialog", "gift");
            }
            //没语音有视频
            if (user.getVoice_state() != 1
                    && !TextUtils.isEmpty(guideVideoNumber) && TextUtils.isEmpty(guideGiftNumber)) {
                showGuideWhenLaidOut(mImgGift, 3);
                SharedPrefUtils.putString(this, "user_detail_gift_dialog", "gift");
            }
            //有语音没视频
            if (user.getVideo_state() != 1
                    && !TextUtils.isEmpty(guideVoiceNumber) && TextUtils.isEmpty(guideGiftNumber)) {
                showGuideWhenLaidOut(mImgGift, 3);
                SharedPrefUtils.putString(this, "user_detail_gift_dialog", "gift");
            }
            needGuide = false;
        }
    }

    /**
     * Sends one random greeting from the string array as a private text message from the viewer to
     * this profile. Both the success and error callbacks set a send status and then delete the
     * local message entity.
     */
    private void sayHello(User user) {
        if (user != null) {
            sayHelloArray = getResources().getStringArray(R.array.say_hello_array);
            User user1 = App.getInstance().getCurrentUser();
            Class clazz = MainActivity.class;
            String sayStr = sayHelloArray[(int) (Math.random() * ((sayHelloArray.length) - 1) + 0)];
            LogUtils.logDebug(clazz, sayStr + ":" + (int) (Math.random() * ((sayHelloArray.length) - 1) + 0));
            //打招呼
            MessageManager.getInstance().addUser(user.getId(), user.getNick_name(), user.getPhoto(), user.getSex(), user.getAge());
            // The profile is registered with MessageManager before the message is built, as in
            // bindUser, but here without the empty-field check.
            final MessageEntity messageEntity = MessageManager.getInstance().createTextMessage(user1.getId(), user.getId(),
                    ConversationType.PRIVATE.getCode(), sayStr);
            MessageManager.getInstance().sendMessage(messageEntity, new MessageCallbacks.SendCallback() {
                @Override
                public void onAttached(MessageEntity messageEntity) {
                }

                @Override
                public void onSuccess(MessageEntity messageEntity) {
                    messageEntity.setSendStatus(SentStatus.SENT.getValue());
                    MessageManager.getInstance().deleteMessage(messageEntity);
                }

                @Override
                public void onError(MessageEntity messageEntity, ResultCode resultCode) {
                    messageEntity.setSendStatus(SentStatus.FAILED.getValue());
                    MessageManager.getInstance().deleteMessage(messageEntity);
                }
            });
        }
    }

    /**
     * Defers showGuide until the next global layout pass so the target view has a measured
     * position; the listener removes itself first, so each call shows one overlay. Before API 16
     * the older removal method name is used.
     */
    public void showGuideWhenLaidOut(final View view, final int type) {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressWarnings("deprecation")
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        showGuide(view, type);
                    }
                });
    }

    /**
     * Builds an overlay over the target with outside touches and touch dismissal both off; type 3,
     * the gift icon, uses highlight shape 1, and GuideOverlayStyle receives the type.
     */
    private void showGuide(View view, int type) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view)
                .setAnimDuration(150)
                .setOffsetX(0)
                .setOffsetY(0)
                .setOutsideTouchable(false)
                .setEnterAnimation(android.R.anim.fade_out)
                .setShowBackground(false);
        if (type == 3) {
            builder.setHighlightShape(1);
        }
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
            }
        });
        builder.addComponent(new GuideOverlayStyle(type));
        GuideController controller = builder.build();
        controller.setDismissOnTouch(false);
        controller.show(this);
    }

    /**
     * Used by the type 3 end-of-album dialog. It sends a fixed gift id without going through
     * hasEnoughCoin, then applies the returned token the same way sendGift does.
     */
    private void sendGiftCoin() {
        GiftApi.sendGift(currentUser.getId(), userId, "33", currentUser.getId() + ":"
                + System.currentTimeMillis() + ":" + userId, 1).compose(RxHelper.ioToMainTransformer())
                .subscribe(new ApiCallback<GiftSendResp>() {
                    @Override
                    public void onSuccess(GiftSendResp resp) {
                        if (resp != null) {
                            User user1 = App.getInstance().getCurrentUser();
                            user1.setToken(resp.getToken());
                            currentUser = user1;
                            App.getInstance().setUser(user1);
                            ToastUtils.showToast("女神已经收到您的礼物");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showToast("打赏失败");
                    }
                });
        loadGiftList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        UserDetailWomenPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs once all three permissions are granted; voice and video ask for the same set.
     * callMediaType 2 tries a voice call and 1 a video call, and each chain stops at the first
     * failed check, in order: profile loaded, call type enabled (toast), not blocked per
     * BlackUserChecker, enough tokens (recharge reminder).
     */
    @NeedsPermission({
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void callAfterPermission() {
        if (callMediaType == 2 && user != null && checkVoiceEnabled() && !BlackUserChecker.checkBlack(user) && checkTokenEnough(2)) {
            RongCallUtils.startSingleCallWithUser(UserDetailWomenActivity.this,
                    userId, user, RongCallUtils.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
        }
        if (callMediaType == 1 && user != null && checkVideoEnabled() && !BlackUserChecker.checkBlack(user) && checkTokenEnough(3)) {
            RongCallUtils.startSingleCallWithUser(UserDetailWomenActivity.this,
                    userId, user, RongCallUtils.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
        }
    }

    /**
     * A plain denial and never-ask-again show the same dialog, whose button opens the app's system
     * settings page.
     */
    @OnPermissionDenied({
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionDenied() {
        HomePermissionDialog dialog = HomePermissionDialog.newInstance(1);
        dialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(UserDetailWomenActivity.this));
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Continues the request at once instead of showing an explanation first.
     */
    @OnShowRationale({
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void handlePermissionRequest(PermissionRequest request) {
        request.proceed();
    }

    @OnNeverAskAgain({
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showPermissionDenied() {
        HomePermissionDialog dialog = HomePermissionDialog.newInstance(1);
        dialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(UserDetailWomenActivity.this));
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }
}
