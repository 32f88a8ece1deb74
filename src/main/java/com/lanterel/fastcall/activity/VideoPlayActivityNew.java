/*
 * Plays one video whose id and URL arrive in the Intent, and around it shows the uploader's avatar
 * and name, a follow button, a like button, a comment list with an input row, a report action and
 * a gift panel. initData loads the video details and the comment list only when the id is
 * non-empty, while the surface callback starts the player on its own, so playback does not wait
 * for those requests. Every network call except the gift send goes through addDisposable, and its
 * callback updates the shared video, ownerId and comments fields on the main thread. A gift send
 * chains the gift API call, a balance update and a private system message whose success queues the
 * on-screen gift animation. When the video completes, a replay button appears, and replay
 * relaunches the screen.
 */
package com.lanterel.fastcall.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.mellanix.im.MessageCallbacks;
import com.mellanix.im.MessageManager;
import com.mellanix.im.ResultCode;
import com.mellanix.model.ConversationType;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.SentStatus;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.adapter.VideoCommentAdapter;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.model.GiftEntity;
import com.lanterel.fastcall.model.GiftSendResp;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.Video;
import com.lanterel.fastcall.model.VideoComment;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.GiftApi;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.AppConstants;
import com.lanterel.fastcall.utils.CollectionUtils;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.JsonUtils;
import com.lanterel.fastcall.utils.KeyboardUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.transform.BlurTransformation;
import com.jalvilix.CircleCropTransformation;
import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.lanterel.fastcall.widget.CustomLinearLayoutManager;
import com.lanterel.fastcall.widget.KeyboardObserver;
import com.lanterel.fastcall.widget.beauty.GiftPopup;
import com.lanterel.fastcall.widget.dialog.CommonDialog;
import com.lanterel.fastcall.widget.dialog.PayDialog;
import com.lanterel.fastcall.widget.giftview.GiftNotifyView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * All view clicks come into the single onClick switch, and player events come into the listener
 * fields declared below.
 */
public class VideoPlayActivityNew extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by the player info listener.
     */
    private static final String TAG = "VideoPlayActivityNew";

    /**
     * Intent key that start writes and initData reads for the video id.
     */
    public static final String EXTRA_VIDEO_ID = "videoId";

    /**
     * Intent key for the stream URL that startPlayback hands to the player as its data source.
     */
    public static final String EXTRA_VIDEO_URL = "videoUrl";


    //接口成功返回值
    public static final String RESULT_SUCCESS = "Success";


    /**
     * Read from the Intent in initData; when it is empty, no video, comment or gift setup is
     * loaded.
     */
    private String videoId;
    private String videoUrl;
    /**
     * Current user captured once in initData; its id is the first argument of every request here.
     */
    private User user;
    /**
     * Uploader id copied from the loaded video's pid. It stays null until loadVideo succeeds, so
     * the profile and report taps, which check it with TextUtils.isEmpty, do nothing before then.
     */
    private String ownerId;
    /**
     * Null until loadVideo succeeds; like, follow and gift-send actions all check it and do
     * nothing while it is null.
     */
    private Video video;

    @BindView(R.id.yourself_rl)
    RelativeLayout mYoutselfRl;
    @BindView(R.id.other_rl)
    LinearLayout mOtherRl;
    @BindView(R.id.player_surface)
    SurfaceView mSurfaceView;
    @BindView(R.id.img_bg)
    ImageView mImgbg;

    @BindView(R.id.cImg_video_user_avatar)
    CircleImageView mCImgVideoUserAvatar;

    @BindView(R.id.tv_video_user_name)
    TextView mTvVideoUserName;
    @BindView(R.id.ll_video_user_info)
    LinearLayout mLlVideoUserInfo;
    @BindView(R.id.ll_video_head)
    LinearLayout mLlVideoHead;
    @BindView(R.id.tv_video_attention)
    TextView mTvVideoAttention;
    @BindView(R.id.img_video_close)
    ImageView mImgVideoClose;


    @BindView(R.id.ll_video_report)
    LinearLayout mLlVideoReport;
    @BindView(R.id.ll_video_comment)
    LinearLayout mLlVideoComment;
    @BindView(R.id.tv_video_like)
    TextView mTvVideoLike;
    @BindView(R.id.ll_video_like)
    LinearLayout mLlVideoLike;
    @BindView(R.id.img_video_gift)
    TextView mImgVideoGift;
    @BindView(R.id.edt_video_chat)
    TextView mEdtVideoChat;

    @BindView(R.id.rl_bottom_all)
    RelativeLayout mRlBottomAll;
    //视频评论列表
    @BindView(R.id.recy_video_comment)
    RecyclerView mRecyVideoComment;
    @BindView(R.id.edt_video_content)
    EditText mEdtVideoContent;
    @BindView(R.id.tv_send_commnet)
    TextView mTvSendCommnet;


    @BindView(R.id.rl_comment)
    RelativeLayout mRlComment;
    @BindView(R.id.content_sv)
    ScrollView mContentSv;
    @BindView(R.id.replay_img)
    ImageView mReplayImg;

    @BindView(R.id.rl_video_paly_all)
    RelativeLayout mRlVideoPalyAll;
    //礼物
    @BindView(R.id.ll_gift)
    LinearLayout mGiftLl;

    private VideoCommentAdapter commentAdapter;
    /**
     * The one list instance the adapter is given. Loads and new comments mutate it in place and
     * then pass it to the adapter again.
     */
    private List<VideoComment> comments = new ArrayList<>();

    private GiftPopup giftPopup;
    private GiftNotifyView giftNotifyView;
    // 礼物发送，记录当前的礼物以及张数
    private GiftEntity lastGift;


    /**
     * Created the first time the surface exists, kept while the surface is destroyed and
     * recreated, and set to null only by releasePlayer.
     */
    private PLMediaPlayer player;
    /**
     * Screen size in pixels, filled in initViews and used to fit the video inside the screen in
     * videoSizeChangedListener.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    private AVOptions options;
    /**
     * Id of the gift last chosen in the popup; only the recharge event uses it.
     */
    private String selectedGiftId;
    private boolean started = false;


    /**
     * Ties the player to the surface's lifetime. Creation either builds the player or reattaches
     * the existing one, and destruction only detaches the display, so the same player instance
     * survives the surface being rebuilt.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            startPlayback();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            clearDisplay();
        }
    };

    /**
     * Listen to video size change
     */
    private PLMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
            // A zero dimension would make the ratio zero and the division below undefined, so such
            // reports are ignored.
            if (width == 0 || height == 0) {
                return;
            }

            // Get a scaling factor for the video width and height
            float widthRatio = (float) width / (float) screenWidth;
            float heightRatio = (float) height / (float) screenHeight;
            float ratio = Math.max(widthRatio, heightRatio);

            // Re-compute the size of the video and use it as the layout parameters for the surface
            int newWidth = (int) Math.ceil((float) width / ratio);
            int newHeight = (int) Math.ceil((float) height / ratio);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(newWidth, newHeight);
            // Centering leaves equal bands on both sides of the axis the video does not fill.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mSurfaceView.setLayoutParams(layoutParams);
        }
    };

    private PLMediaPlayer.OnPreparedListener preparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer plMediaPlayer, int wi) {

            // prepareAsync in startPlayback leads here, so playback begins as soon as preparation
            // finishes, with no user action.
            player.start();
        }
    };

    private PLMediaPlayer.OnInfoListener infoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            // Codes 3, 702 and 10002 hide the loading indicator that initData shows, and 701 shows
            // it again. The other listed codes only write to the log, and every code returns true.
            switch (what) {
                case 3:
                    dismissLoading();
                    break;
                case 200:
                    Log.i(TAG, "Connected !");
                    break;
                case 340:
                    Log.i(TAG, player.getMetadata().toString());
                    break;
                case 701:
                    showLoading();
                    break;
                case 702:
                    dismissLoading();
                    break;
                case 802:
                    Log.i(TAG, "Hardware decoding failure, switching software decoding!");
                    break;
                case 10001:
                    Log.i(TAG, "Rotation changed: " + extra);
                    break;
                case 10002:
                    dismissLoading();
                    break;
                case 10003:
                    Log.i(TAG, "" + extra);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private PLMediaPlayer.OnCompletionListener completionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            // The replay button appears on every completion. The pay dialog and its event appear
            // only when the current user's sex is 1, the video is loaded, its first-locked flag is
            // 1 and its vip flag is 0.
            mReplayImg.setVisibility(View.VISIBLE);
            if (user != null && user.getSex() == 1) {
                if (video != null) {
                    final int isFirstLock = video.getIsFirstLocked();
                    int isVip = video.getIsVip();
                    if (isFirstLock == 1 && isVip == 0) {
                        showFirstChargeDialog();
                        StatisticsReporter.getInstance().reportEvent(VideoPlayActivityNew.this, videoId + "", "", "shouchongtanchuang", null);
                    }
                }
            }
        }
    };

    @Override
    protected void initContentView(Bundle savedInstanceState, String name) {
        setContentView(R.layout.activity_video_play_new);
    }

    /**
     * Single entry point that packs the id and URL under the keys initData reads; replay also uses
     * it.
     */
    public static void start(Context context, String videoId, String videoUrl) {
        Intent intent = new Intent(context, VideoPlayActivityNew.class);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.transparent);
        // The status bar is made transparent above, so padding the header by the status bar height
        // keeps it from drawing underneath.
        int statusBarHeight = KeyboardUtils.getStatusBarHeight(this);
        mYoutselfRl.setPadding(0, statusBarHeight, 0, 0);
        mLlVideoUserInfo.setOnClickListener(this);
        mLlVideoReport.setOnClickListener(this);
        mLlVideoComment.setOnClickListener(this);
        mLlVideoLike.setOnClickListener(this);
        mImgVideoGift.setOnClickListener(this);
        mImgVideoClose.setOnClickListener(this);
        mTvVideoAttention.setOnClickListener(this);
        mTvSendCommnet.setOnClickListener(this);
        // Pairs with the comment click: when the keyboard opens, the scroll view jumps to the
        // bottom so the input stays visible, and when it closes, the comment row is hidden and the
        // bottom bar returns.
        KeyboardObserver.register(this, new KeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                mContentSv.fullScroll(View.FOCUS_DOWN);
                mEdtVideoContent.requestFocus();
            }

            @Override
            public void onKeyboardHidden(int height) {
                mRlComment.setVisibility(View.GONE);
                mRlBottomAll.setVisibility(View.VISIBLE);
            }
        });
        commentAdapter = new VideoCommentAdapter(this);
        // Hands the shared comments list to the adapter. Later updates change this list in place
        // and call setData again.
        commentAdapter.setData(comments);
        mRecyVideoComment.setAdapter(commentAdapter);
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(this);
        mRecyVideoComment.setLayoutManager(customLinearLayoutManager);
        // Same view as mReplayImg; its clicks reach the replay case in onClick.
        findViewById(R.id.replay_img).setOnClickListener(this);
        // Playback is started by surfaceCreated rather than by initData, because the player needs
        // a surface holder for its display.
        mSurfaceView.getHolder().addCallback(surfaceCallback);
        // These values must be set before a size-change callback arrives, since the fitting
        // divides by them.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // 常规 options 的设置
        options = new AVOptions();

        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        // 解码方式
        options.setInteger("mediacodec", 2);

        // 非直播流
        options.setInteger("live-streaming", 0);


        options.setInteger("log-level", 0);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Audio focus is requested with a null listener, and onDestroy abandons it with the same
        // null listener.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }


    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        // initData requires a current user to exist, because loadVideo and loadComments call
        // user.getId() immediately.
        user = App.getInstance().getCurrentUser();
        videoId = getIntent().getStringExtra(VideoPlayActivityNew.EXTRA_VIDEO_ID);
        videoUrl = getIntent().getStringExtra(VideoPlayActivityNew.EXTRA_VIDEO_URL);
        // With an empty id, nothing is fetched and giftNotifyView stays null, which is why the
        // lifecycle methods null-check it. The loading indicator is still shown and only clears
        // through the player info codes.
        if (!TextUtils.isEmpty(videoId)) {
            loadVideo();
            loadComments();
            initGiftView(mGiftLl);

        }
        showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The gift notification view follows the activity lifecycle: started on resume, paused on
        // pause and destroyed in onDestroy.
        if (giftNotifyView != null) {
            giftNotifyView.start();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (giftNotifyView != null) {
            giftNotifyView.pause();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released before audio focus is given up. Then the close event
        // is reported with the video id.
        releasePlayer();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
        if (giftNotifyView != null) {
            giftNotifyView.destroy();
        }
        StatisticsReporter.getInstance().reportEvent(this, videoId + "", "查看视频-关闭-" + videoId, "cksp_guanbi_" + videoId, null);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_video_user_info:
                // Ignored until loadVideo has set ownerId.
                if (!TextUtils.isEmpty(ownerId)) {
                    UserDetailWomenActivity.startWithUserId(this, ownerId);
                }
                break;
            case R.id.tv_video_attention:
                // 不能关注自己
                if (!TextUtils.isEmpty(ownerId) && user.getId().equals(ownerId)) {
                    break;
                }
                toggleFollow();
                // 关注上报
                StatisticsReporter.getInstance().reportEvent(this, videoId + "", "查看视频-关注" + videoId, videoId + "", null);
                break;
            case R.id.img_video_close:
                finish();
                break;
            case R.id.ll_video_report:
                if (!TextUtils.isEmpty(ownerId)) {
                    showReportDialog();
                    // 举报上报
                    StatisticsReporter.getInstance().reportEvent(this, videoId + "", "查看视频-举报-" + videoId, videoId + "", null);
                }
                break;
            case R.id.ll_video_comment:
                // Swaps the bottom bar for the comment input row and opens the keyboard; the
                // keyboard listener in initViews swaps them back when it closes.
                mRlBottomAll.setVisibility(View.GONE);
                mRlComment.setVisibility(View.VISIBLE);
                KeyboardUtils.showKeyboard(this, mEdtVideoContent);
                StatisticsReporter.getInstance().reportEvent(this, videoId + "", "查看视频-评论-" + videoId, "cksp_pinglun_" + videoId, null);
                break;
            case R.id.img_video_gift:
                //礼物
                StatisticsReporter.getInstance().reportEvent(this, videoId + "", "查看视频-礼物-" + videoId, videoId + "", null);
                showGiftPanel();
                break;
            case R.id.ll_video_like:
                // Requests the opposite of the current like state: liked 0 sends type 1, and any
                // other value sends type 0. The icon and flag change only after the server
                // confirms in sendLike.
                if (video != null) {
                    int type = 0;
                    if (video.getLiked() == 0) {
                        type = 1;
                    } else {
                        type = 0;
                    }
                    sendLike(type);
                    // 点赞上报
                    StatisticsReporter.getInstance().reportEvent(this, videoId + "", "查看视频-点赞-" + videoId, "cksp_dianzan_" + videoId, null);
                }
                break;
            case R.id.tv_send_commnet:
                sendComment();
                break;
            case R.id.replay_img:
                replay();
                break;
            default:
                break;
        }
    }

    private void showReportDialog() {
        final CommonDialog dialog = new CommonDialog(this, 1);
        dialog.setTitle("");
        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.btn_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report screen receives the uploader's id under the "other_id" key, and only
                // after the user confirms the dialog.
                Bundle bundle = new Bundle();
                bundle.putString("other_id", ownerId);
                openActivity(ReportActivity.class, bundle);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void loadVideo() {
        // Fetches this video's details for the current user. On success it fills video and
        // ownerId, which the like, follow, report, profile and gift paths depend on.
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getVideoOne(user.getId(), videoId)
                .compose(RxHelper.<Video>ioToMainTransformer())
                .subscribeWith(new ApiCallback<Video>() {
                    @Override
                    public void onSuccess(final Video data) {
                        video = data;
                        ownerId = data.getPid();

                        // Reads the current user again here instead of using the user field.
                        User data1 = App.getInstance().getCurrentUser();
                        // The uploader or a female viewer gets the mYoutselfRl panel; every other
                        // viewer gets mOtherRl.
                        if (data1.getId().equals(video.getPid()) || data1.isFemale()) {
                            mOtherRl.setVisibility(View.GONE);
                            mYoutselfRl.setVisibility(View.VISIBLE);
                        } else {
                            mOtherRl.setVisibility(View.VISIBLE);
                            mYoutselfRl.setVisibility(View.GONE);
                        }
                        // A non-zero isLike hides the follow button completely.
                        if (data.getIsLike() == 0) {
                            mTvVideoAttention.setText("");
                        } else {
                            mTvVideoAttention.setText("");
                            mTvVideoAttention.setVisibility(View.GONE);
                        }

                        // The liked flag chooses between the two like icons, and sendLike keeps
                        // them in sync after that.
                        if (data.getLiked() == 0) {
                            mTvVideoLike.setBackgroundResource(R.mipmap.ic_video_like);
                        } else {
                            mTvVideoLike.setBackgroundResource(R.mipmap.ic_video_liked);
                        }
                        // The avatar is cropped to a circle and skips the memory cache; on a load
                        // error it falls back to the default round image.
                        Glide.with(VideoPlayActivityNew.this).load(data.getPphoto())
                                .dontAnimate()
                                .bitmapTransform(new CircleCropTransformation(VideoPlayActivityNew.this))
                                .skipMemoryCache(true)
                                .error(R.mipmap.bg_loading_round_default)
                                .into(mCImgVideoUserAvatar);

                        // Names longer than six characters are cut to six and given an ellipsis,
                        // so "abcdefgh" shows as "abcdef...".
                        if (!TextUtils.isEmpty(data.getPnick())) {
                            if (data.getPnick().length() > 6) {
                                String nickname = data.getPnick().substring(0, 6) + "...";
                                mTvVideoUserName.setText(nickname);
                            } else {
                                mTvVideoUserName.setText(data.getPnick());
                            }
                        } else {
                            mTvVideoUserName.setText(" ");
                        }

                    }

                    // Failures are ignored, so the header keeps its layout defaults and the
                    // follow, like and gift actions stay inactive because video is null.
                    @Override
                    public void onFailure(int code, String msg) {
                    }
                }));

    }

    /**
     * Resolves the path to a full URL through CacheManager, then loads it center-fitted through a
     * BlurTransformation built with 10.
     */
    private void loadBlurImage(ImageView head, String url) {
        Glide.with(this).load(CacheManager.getInstance().getFullUrl(url)).fitCenter()
                .bitmapTransform(new BlurTransformation(this, 10))
                .into(head);
    }

    private void loadComments() {
        // Fetches a single request with the fixed arguments 1 and 20; no further pages are
        // requested anywhere in this screen.
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getVipVideoCommentList(user.getId(), videoId, 1, 20)
                .compose(RxHelper.<List<VideoComment>>ioToMainTransformer())
                .subscribeWith(new ApiCallback<List<VideoComment>>() {
                    @Override
                    public void onSuccess(List<VideoComment> data) {
                        // Replaces the contents instead of the list itself, so the adapter's
                        // reference stays valid.
                        comments.clear();
                        comments.addAll(data);
                        commentAdapter.setData(comments);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                }));
    }

    //礼物界面构造
    private void initGiftView(LinearLayout giftLayout) {
        // Builds the notification view only once. Its reset listener zeroes the tally when the
        // slot for the last gift resets, so the next send of that gift starts counting from its
        // own quantity.
        if (giftNotifyView == null) {
            giftNotifyView = new GiftNotifyView(this, giftLayout);
            giftNotifyView.setUserClickListener(new GiftNotifyView.GiftPanelUserListener() {
                @Override
                public void onUserClick(User data) {

                }
            });
            giftNotifyView.setGiftSlotListener(new GiftNotifyView.GiftPanelResetListener() {
                @Override
                public void onReset(String giftId) {
                    if (lastGift != null) {
                        if (lastGift.getId().equals(giftId)) {
                            lastGift.setNum(0);
                        }
                    }
                }
            });
        }
    }


    private void sendComment() {
        // Input is trimmed, so whitespace-only text counts as empty and is rejected with a toast
        // before any request is made.
        final String content = mEdtVideoContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("不能发送空白内容");
        } else {
            addDisposable(RetrofitClient.getInstance().getApiService()
                    .commentVideo(user.getId(), videoId, content)
                    .compose(RxHelper.<String>ioToMainTransformer())
                    .subscribeWith(new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // On success, the comment is inserted at the top of the list using
                            // only the sender's nickname and the text, without fetching the list
                            // again. The input is then cleared and the keyboard hidden.
                            if (RESULT_SUCCESS.equals(data)) {
                                VideoComment videoComment = new VideoComment();
                                videoComment.setPnick(user.getNick_name());
                                videoComment.setComment(content);
                                comments.add(0, videoComment);
                                mEdtVideoContent.setText("");
                                commentAdapter.setData(comments);
                                ToastUtils.hideSoftInput(mEdtVideoContent);
                            } else {
                                ToastUtils.showToast(data);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    }));
        }
    }


    /**
     * Follows when isLike is 0 and unfollows otherwise, and does nothing before the video has
     * loaded.
     */
    private void toggleFollow() {
        if (video != null) {
            if (video.getIsLike() == 0) {
                if (user != null) {
                    // The follow request targets the video's pid, and the isLike value from the
                    // returned user is stored on the video. That value is non-zero on the next
                    // toggle, so it routes that toggle to the unfollow branch.
                    addDisposable(RetrofitClient.getInstance()
                            .getApiService()
                            .addPaste(user.getId(), video.getPid() + "")
                            .compose(RxHelper.<User>ioToMainTransformer())
                            .subscribeWith(new ApiCallback<User>() {
                                @Override
                                public void onSuccess(User data) {
                                    if (data != null) {
                                        video.setIsLike(data.getIsLike());
                                        mTvVideoAttention.setText("");
                                        mTvVideoAttention.setVisibility(View.GONE);
                                        ToastUtils.showToast("");
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                }
                            }));
                }
            } else {
                // The unfollow request sends the current non-zero isLike value itself, and on
                // success resets the flag to 0 so the next toggle follows again.
                addDisposable(RetrofitClient.getInstance()
                        .getApiService()
                        .cancelPaste(video.getIsLike())
                        .compose(RxHelper.<String>ioToMainTransformer())
                        .subscribeWith(new ApiCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                if (RESULT_SUCCESS.equals(data)) {
                                    video.setIsLike(0);
                                    mTvVideoAttention.setText("");
                                    ToastUtils.showToast("取消关注成功!");
                                } else {
                                    ToastUtils.showToast(data);
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                            }
                        }));
            }
        }
    }

    /**
     * Does nothing without a current user. Both the local liked flag and the icon change only
     * after the server returns RESULT_SUCCESS, and a failure shows the error message.
     */
    private void sendLike(final int type) {
        if (user != null) {
            addDisposable(RetrofitClient.getInstance()
                    .getApiService()
                    .doLikeVipVideo(user.getId(), video.getId() + "", type)
                    .compose(RxHelper.<String>ioToMainTransformer())
                    .subscribeWith(new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            if (RESULT_SUCCESS.equals(data)) {
                                //type等于0代表取消点赞，等于1代表点赞
                                if (type == 1) {
                                    ToastUtils.showToast("");
                                    video.setLiked(1);
                                    mTvVideoLike.setBackgroundResource(R.mipmap.ic_video_liked);
                                } else {
                                    ToastUtils.showToast("");
                                    video.setLiked(0);
                                    mTvVideoLike.setBackgroundResource(R.mipmap.ic_video_like);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            ToastUtils.showToast(msg);
                        }
                    }));
        }
    }


    /**
     * Reuses the popup after the first open. Otherwise it uses the app-wide cached gift list and
     * fetches it only when the cache is empty, storing the result so later screens skip the
     * request.
     */
    private void showGiftPanel() {
        if (giftPopup != null) {
            giftPopup.showAt(mRlBottomAll);
        } else {
            // 本地缓存有就读取缓存
            final List<GiftEntity> list = App.getInstance().getGiftList();
            if (CollectionUtils.isEmpty(list)) {
                addDisposable(RetrofitClient.getInstance().getApiService()
                        .getPresentList()
                        .compose(RxHelper.<List<GiftEntity>>ioToMainTransformer())
                        .subscribeWith(new ApiCallback<List<GiftEntity>>() {
                            @Override
                            public void onSuccess(List<GiftEntity> data) {
                                App.getInstance().setGiftList(data);
                                showGifts(data);
                            }

                            @Override
                            public void onFailure(int code, String msg) {

                            }
                        }));
            } else {
                showGifts(list);
            }
        }
    }

    /**
     * Creates the popup once, wires its send, recharge and selection listeners, and then shows it
     * above the bottom bar; later calls only show it.
     */
    private void showGifts(List<GiftEntity> list) {
        if (giftPopup == null) {
            giftPopup = new GiftPopup(this, list);
            giftPopup.setActionListener(new GiftPopup.OnGiftActionListener() {
                @Override
                public void onSend(GiftEntity data, int num) {
                    // The recipient is always the video's uploader; sends are dropped while the
                    // video is unloaded.
                    if (video != null) {
                        data.setToUserId(video.getPid());
                        sendGift(data, num);
                    }
                }

                @Override
                public void onRecharge() {
                    // 礼物界面充值的event
                    if (!TextUtils.isEmpty(selectedGiftId)) {
                        // Reported only when a gift has been selected earlier, with that gift's
                        // id.
                        StatisticsReporter.getInstance().reportEvent(VideoPlayActivityNew.this, selectedGiftId + "", selectedGiftId + "", "xzlw_chongzhi" + selectedGiftId, null);
                    }

                    // Recharge opens the recharge URL in the web view screen.
                    Intent intent = new Intent(VideoPlayActivityNew.this, WebViewActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", AppConstants.getRechargeUrl());
                    startActivity(intent);
                }
            });
            giftPopup.setSelectListener(new GiftPopup.OnGiftSelectedListener() {
                @Override
                public void onGiftSelected(GiftEntity data) {
                    if (data != null && !TextUtils.isEmpty(data.getId())) {
                        selectedGiftId = data.getId();
                        StatisticsReporter.getInstance().reportEvent(VideoPlayActivityNew.this, videoId + "", selectedGiftId + "", videoId + "", null);
                    }
                }
            });
        }
        giftPopup.showAt(mRlBottomAll);
    }

    private void sendGift(final GiftEntity entity, final int num) {
        // Builds the order id by concatenating the sender id, the current time in milliseconds and
        // the recipient id; for example, sender 42, time T and recipient 7 give "42T7".
        GiftApi.sendGift(user.getId(), entity.getToUserId(), entity.getId(), user.getId()
                + "" + System.currentTimeMillis() + "" + entity.getToUserId(), num)
                .compose(RxHelper.<GiftSendResp>ioToMainTransformer())
                .subscribeWith(new ApiCallback<GiftSendResp>() {
                    @Override
                    public void onSuccess(GiftSendResp data) {
                        if (data != null) {
                            // 送礼的event
                            StatisticsReporter.getInstance().reportEvent(VideoPlayActivityNew.this, data.getPresent_id() + "", data.getPresent_id() + "", "xzlw_zengsong_" + data.getPresent_id(), null);
                            // The server's new balance is written before the gift message is sent,
                            // so an open popup shows the reduced balance.
                            updateUserToken(data.getToken());
                            //发送送礼物信息
                            sendGiftMessage(entity, data.getNum(), data.getWomanInCome());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showToast("");
                    }
                });
    }

    /**
     * Sends a gift notice to the uploader as a private system message and, once it is delivered,
     * shows the gift animation locally.
     */
    public void sendGiftMessage(final GiftEntity entity, final int num, String womanIncome) {
        if (entity != null) {
            if (lastGift == null) {
                lastGift = new GiftEntity();
            }
            // The count accumulates only when both the gift id and the recipient match the
            // previous send. For example, 3 then 2 of the same gift to the same user gives 3 then
            // 5. A different gift, or a reset from the notification view, restarts the count at
            // the new quantity.
            if (!TextUtils.isEmpty(lastGift.getId())
                    && lastGift.getId().equals(entity.getId())
                    && (!TextUtils.isEmpty(lastGift.getToUserId()) && lastGift.getToUserId().equals(entity.getToUserId()))) {
                lastGift.setNum(lastGift.getNum() + num);
            } else {
                lastGift.setId(entity.getId());
                lastGift.setToUserId(entity.getToUserId());
                lastGift.setNum(num);
            }
            // The entity carries the running total as num and this send's own quantity as realNum,
            // so the receiver can show both.
            entity.setNum(lastGift.getNum());
            entity.setWomanInCome(womanIncome);
            entity.setRealNum(num);
            // The message body is the gift converted to JSON, sent in a private conversation from
            // the current user to the video's uploader.
            MessageEntity msg = MessageManager.getInstance().createSystemMessage(user.getId(), video.getPid(), ConversationType.PRIVATE.getCode(), JsonUtils.toJson(JsonUtils.toMsgGift(entity)));
            MessageManager.getInstance().sendMessage(msg, new MessageCallbacks.SendCallback() {
                @Override
                public void onAttached(MessageEntity message) {
                }

                @Override
                public void onSuccess(MessageEntity message) {
                    if (entity != null) {
                        // The gift animation is queued only after delivery succeeds.
                        giftNotifyView.enqueueGift(entity);
                    }
                    // Whether it succeeds or fails, the message is marked with its status and then
                    // deleted, so gift notices never stay in the local message store.
                    message.setSendStatus(SentStatus.SENT.getValue());
                    MessageManager.getInstance().deleteMessage(message);
                }

                @Override
                public void onError(MessageEntity message, ResultCode code) {
                    message.setSendStatus(SentStatus.FAILED.getValue());
                    MessageManager.getInstance().deleteMessage(message);
                }
            });
        }
    }

    /**
     * 更新用户余额
     */
    private void updateUserToken(int token) {
        // Writes the new balance into the app-wide current user, then refreshes the popup if it
        // exists.
        User data = App.getInstance().getCurrentUser();
        data.setToken(token);
        App.getInstance().setUser(data);
        if (giftPopup != null) {
            giftPopup.refreshBalance();
        }
    }


    /**
     * If the player already exists, only the display is reattached, so playback resumes on the new
     * surface. Otherwise the player is built, its listeners are set, the URL is bound and it is
     * prepared asynchronously; preparedListener then starts it.
     */
    private void startPlayback() {
        if (player != null) {
            player.setDisplay(mSurfaceView.getHolder());
        } else {
            try {
                player = new PLMediaPlayer(this, options);
                player.setLooping(false);
                player.setOnPreparedListener(preparedListener);
                player.setOnVideoSizeChangedListener(videoSizeChangedListener);
                player.setOnCompletionListener(completionListener);
                player.setOnInfoListener(infoListener);
                player.setWakeMode(this.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                player.setDataSource(videoUrl);
                player.setDisplay(mSurfaceView.getHolder());
                player.prepareAsync();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the player before releasing it, then clears the field so a later startPlayback would
     * build a new instance.
     */
    public void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Detaches the display without stopping playback, so startPlayback can reattach it on the next
     * surfaceCreated.
     */
    public void clearDisplay() {
        if (player != null) {
            player.setDisplay(null);
        }
    }


    /**
     * 重播
     */
    private void replay() {
        // Instead of seeking back, launches a fresh instance with the same id and URL and closes
        // this one. The details, comments and player are all rebuilt, and this instance's
        // onDestroy releases its player.
        VideoPlayActivityNew.start(this, videoId, videoUrl);
        finish();
    }


    private PayDialog payDialog;

    private void showFirstChargeDialog() {
        // Builds a new dialog on every call, and the field keeps only the most recent one.
        payDialog = new PayDialog(this, 4354, null);
        payDialog.show();
    }
}
