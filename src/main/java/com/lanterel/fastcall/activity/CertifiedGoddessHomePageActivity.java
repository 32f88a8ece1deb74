/*
 * Shows the signed-in user's own profile page: a banner of album photos led by a cover-video
 * frame, name, age, constellation, call prices, a bio, up to three chat abilities, up to ten
 * received gifts, a video grid and a playable voice intro. initViews sets up the layout managers
 * and media player listeners and reads the current user. initData then starts three independent
 * network requests whose callbacks fill the views. The voice intro moves through the prepared and
 * playing flags, which are shared by the player listeners, bindUser and playAudio. Banner click
 * handling relies on the cover frame, when present, sitting at index 0.
 */
package com.lanterel.fastcall.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.adapter.ChatAbilityAdapter;
import com.lanterel.fastcall.adapter.ImageGridAdapter;
import com.lanterel.fastcall.adapter.NewUserDetailVideoAdapter;
import com.lanterel.fastcall.adapter.UserGiftAdapter;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.model.AllGift;
import com.lanterel.fastcall.model.GiftEntity;
import com.lanterel.fastcall.model.Image;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.Video;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.CollectionUtils;
import com.lanterel.fastcall.utils.KeyboardUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.widget.CustomLinearLayoutManager;
import com.lanterel.fastcall.widget.banner.Banner;
import com.lanterel.fastcall.widget.banner.listener.OnBannerItemClickListener;
import com.lanterel.fastcall.widget.banner.loader.BannerImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CertifiedGoddessHomePageActivity extends BaseActivity {
    /**
     * Minimum gap in milliseconds between accepted taps on the voice intro button; playAudio
     * ignores any tap closer than this to the last accepted one.
     */
    public static final int DEBOUNCE_INTERVAL_MS = 1000;
    @BindView(R.id.rl_user_head)
    RelativeLayout mRlUserHead;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.banner_user_img)
    Banner mBannerUserImg;
    @BindView(R.id.tv_user_video_price)
    TextView mTvUserVideoPrice;
    @BindView(R.id.tv_user_voice_price)
    TextView mTvUserVoicePrice;
    @BindView(R.id.tv_user_constellation)
    TextView mTvUserConstellation;
    @BindView(R.id.tv_user_detail_name)
    TextView mTvUserDetailName;
    @BindView(R.id.tv_user_age)
    TextView mTvUserAge;
    @BindView(R.id.tv_user_brief)
    TextView mTvUserBrief;
    @BindView(R.id.tv_user_no_chat_ability)
    TextView mTvUserNoChatAbility;
    @BindView(R.id.recy_user_chat_ability)
    RecyclerView mRecyUserChatAbility;
    @BindView(R.id.recy_receive_gift)
    RecyclerView mRecyReceiveGift;
    @BindView(R.id.tv_no_gift)
    TextView mTvNoGift;
    @BindView(R.id.tv_receive_gift_num)
    TextView mTvReceiveGiftNum;
    @BindView(R.id.ll_user_video)
    LinearLayout mLlUserVideo;
    @BindView(R.id.recy_user_video)
    RecyclerView mRecyUserVideo;
    @BindView(R.id.tv_my_video)
    TextView mVideoSize;
    @BindView(R.id.image_ProfileAudioPlay)
    ImageView mIvProfileAudioPlay;
    @BindView(R.id.txt_profile_audio_time)
    TextView mTvProfileAudioLength;


    private NewUserDetailVideoAdapter videoAdapter;
    /**
     * Duration text saved by bindUser so the completion listener can restore the label after
     * playback ends; stays "0" when the user has no voice intro.
     */
    String audioLengthText = "0";
    private ImageGridAdapter listAdapter;
    private User user;
    /**
     * Set only by the player's prepared listener, after bindUser starts an asynchronous prepare;
     * until then playAudio shows a waiting toast instead of starting.
     */
    private boolean isAudioPrepared;
    /**
     * Whether the play button is in its playing state; playAudio flips it and the completion
     * listener clears it.
     */
    private boolean isAudioPlaying;


    @Override
    protected void initContentView(Bundle savedInstanceState, String extra) {
        setContentView(R.layout.activity_certifiedgoddess_homepage);
    }

    @Override
    protected void initViews() {
        // Slide transitions exist only from API 21, so older devices open the screen without the
        // bottom slide.
        if (Build.VERSION.SDK_INT >= 21) {
            Slide slide = new Slide(Gravity.BOTTOM);
            slide.setDuration(800);
            getWindow().setEnterTransition(slide);
        }
        //透明状态栏
        setStatusBarColor(R.color.transparent);
        // With a transparent status bar the content draws under it, so the header gets a top
        // margin equal to the status bar height. The new params also replace any width or height
        // from the layout with wrap-content.
        int statusBarHeight = KeyboardUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mRlUserHead.setLayoutParams(layoutParams);


        // Every loader in initData reads this user, so it must be set before those requests are
        // built.
        user = App.getInstance().getCurrentUser();

        CustomLinearLayoutManager chatAbilityLayoutManager = new CustomLinearLayoutManager(this);
        chatAbilityLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Horizontal and non-scrolling, because the ability row only ever receives the at most
        // three entries bindUser gives it.
        chatAbilityLayoutManager.setScrollEnabled(false);
        mRecyUserChatAbility.setLayoutManager(chatAbilityLayoutManager);


        // Received gifts and videos are both laid out four per row.
        GridLayoutManager receiveGiftLayoutManager = new GridLayoutManager(this, 4);
        mRecyReceiveGift.setLayoutManager(receiveGiftLayoutManager);

        GridLayoutManager videoLayoutManager = new GridLayoutManager(this, 4);
        mRecyUserVideo.setLayoutManager(videoLayoutManager);

        // When playback ends, the button and duration label return to their idle look;
        // isAudioPrepared stays true, so the next tap can start again.
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isAudioPlaying = false;
                mTvProfileAudioLength.setText(audioLengthText + "”");
                mIvProfileAudioPlay.setImageResource(R.mipmap.ic_woman_recording_start);
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isAudioPrepared = true;
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // The three requests are independent and may finish in any order; each callback only
        // touches its own section of the page.
        loadUserInfo2();
        loadGiftList();
        loadVideos();
    }

    /**
     * Fetches the full profile for the current user's id and passes it to bindUser; the refresh
     * indicator is stopped on both success and error.
     */
    private void loadUserInfo2() {
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getPersionOne(user.getId())
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new com.lanterel.fastcall.network.callback.ApiCallback<User>() {
                    @Override
                    public void onSuccess(User data) {
                        // The null check covers callbacks that arrive after the view binding has
                        // cleared its fields.
                        if (smartRefreshLayout != null) {
                            smartRefreshLayout.finishRefresh();
                        }
                        bindUser(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (smartRefreshLayout != null) {
                            smartRefreshLayout.finishRefresh();
                        }
                    }
                }));
    }

    /**
     * Fetches received gifts. The header count comes from the response's count field, not from the
     * list size, while the grid shows at most the first ten entries.
     */
    private void loadGiftList() {
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getOtherPresentList(user.getId(), 1)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new com.lanterel.fastcall.network.callback.ApiCallback<AllGift>() {
                    @Override
                    public void onSuccess(AllGift allGift) {
                        // A null payload leaves the section as the layout defines it, and onError
                        // likewise changes nothing.
                        if (allGift != null) {
                            List<GiftEntity> userGifts = allGift.getDetails();

                            if (CollectionUtils.isEmpty(userGifts)) {
                                mRecyReceiveGift.setVisibility(View.GONE);
                                mTvNoGift.setVisibility(View.VISIBLE);
                                mTvReceiveGiftNum.setText("（0）");
                            } else {
                                mRecyReceiveGift.setVisibility(View.VISIBLE);
                                mTvNoGift.setVisibility(View.GONE);
                                String text = "" + allGift.getCount();
                                if (!TextUtils.isEmpty(text)) {
                                    mTvReceiveGiftNum.setText(String.format("（%d）", allGift.getCount()));
                                }
                                UserGiftAdapter userGiftAdapter = new UserGiftAdapter(CertifiedGoddessHomePageActivity.this, user.getId());
                                userGiftAdapter.setData(getTopGifts(userGifts));
                                mRecyReceiveGift.setAdapter(userGiftAdapter);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                }));
    }

    @SuppressLint("SetTextI18n")
    private void bindUser(User userInfo) {
        if (userInfo == null) {
            return;
        }
        // The banner is built first and depends only on the album, photo and cover video.
        setupBanner(userInfo);
        if (!TextUtils.isEmpty(userInfo.getNick_name())) {
            mTvUserDetailName.setText(userInfo.getNick_name());
        }
        String age = "" + userInfo.getAge();
        if (!TextUtils.isEmpty(age)) {
            mTvUserAge.setText(userInfo.getAge() + "岁");
        }
        if (!TextUtils.isEmpty(userInfo.getConstellation())) {
            mTvUserConstellation.setText(userInfo.getConstellation());
        }
        // A voice URL sets the player's source and starts an asynchronous prepare; the prepared
        // listener later enables playback. Exceptions here are only logged, which leaves
        // isAudioPrepared false, so taps keep showing the waiting toast.
        if (!TextUtils.isEmpty(userInfo.getVoice_ident())) {
            audioLengthText = String.valueOf(userInfo.getVoice_time_length());
            try {
                mediaPlayer.setDataSource(userInfo.getVoice_ident());
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The label is overwritten only for a positive length; zero or below keeps its current
            // text.
            if (userInfo.getVoice_time_length() > 0)
                mTvProfileAudioLength.setText(userInfo.getVoice_time_length() + "”");
        } else {
            mTvProfileAudioLength.setText("0”");
        }
        mTvUserVideoPrice.setText(userInfo.getVideo_money() + "金豆/分钟");
        mTvUserVoicePrice.setText(userInfo.getVoice_money() + "金豆/分钟");

        if (TextUtils.isEmpty(userInfo.getSign())) {
            mTvUserBrief.setText("这个小懒虫没填写简介~");
        } else {
            mTvUserBrief.setText(userInfo.getSign());
        }
        // Abilities arrive as one underscore-joined string, and at most the first three are shown:
        // "a_b_c_d" yields a, b, c, while "a_b" yields a, b.
        if (TextUtils.isEmpty(userInfo.getSup_ability())) {
            mTvUserNoChatAbility.setVisibility(View.VISIBLE);
            mRecyUserChatAbility.setVisibility(View.GONE);
        } else {
            mTvUserNoChatAbility.setVisibility(View.GONE);
            mRecyUserChatAbility.setVisibility(View.VISIBLE);
            List<String> userAbility = new ArrayList<>();
            String[] strings = userInfo.getSup_ability().split("_");
            if (strings.length < 3) {
                for (String string : strings) {
                    userAbility.add(string);
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    userAbility.add(strings[i]);
                }
            }
            ChatAbilityAdapter chatAbilityAdapter = new ChatAbilityAdapter(CertifiedGoddessHomePageActivity.this);
            chatAbilityAdapter.setData(userAbility);
            mRecyUserChatAbility.setAdapter(chatAbilityAdapter);
        }

    }

    /**
     * Handles the two header buttons: the back area finishes this screen, and the edit button
     * opens UserProfileActivity.
     */
    @OnClick({R.id.rl_head_left, R.id.user_edit_information})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head_left:
                finish();
                break;

            case R.id.user_edit_information:
                openActivity(UserProfileActivity.class);
                break;

        }
    }

    /**
     * Created with the activity, so the listeners attached in initViews and the source set in
     * bindUser all act on this single player.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Starting at zero lets the first tap always pass the debounce check, since the current epoch
     * time is far above the interval.
     */
    private long lastPlayClickTime = 0;

    @OnClick({R.id.lin_profile_audio_play})
    public void playAudio() {
        // Example: an accepted tap at 5000 ms blocks a tap at 5600 ms (gap 600) but accepts one at
        // 6100 ms (gap 1100). A blocked tap changes no state.
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        if (currentTimeMillis - lastPlayClickTime > DEBOUNCE_INTERVAL_MS) {
            lastPlayClickTime = currentTimeMillis;
            // When not playing, playback starts only once the player is prepared; before that, the
            // tap shows a waiting toast.
            if (!isAudioPlaying) {
                if (!isAudioPrepared)
                    ToastUtils.showToast("音频还在缓存中...");
                else {
                    mediaPlayer.start();
                    mIvProfileAudioPlay.setImageResource(R.mipmap.ic_woman_recording_stop);
                    isAudioPlaying = true;
                }
            } else {
                // When playing, the tap pauses, restores the start icon and calls prepare()
                // synchronously. Its exceptions are only logged, and isAudioPlaying is cleared
                // either way.
                mediaPlayer.pause();
                mIvProfileAudioPlay.setImageResource(R.mipmap.ic_woman_recording_start);

                try {
                    mediaPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                isAudioPlaying = false;


            }
        }

    }

    /**
     * Reused by each setupBanner call and cleared at its start, so a rebind does not append to
     * earlier images.
     */
    private List<Image> bannerImages = new ArrayList<>();

    /**
     * Builds the banner's image list from the album, or from the single profile photo when the
     * album is empty, puts the cover-video frame in front, and sets up image loading and click
     * handling.
     */
    private void setupBanner(User userInfo) {
        mBannerUserImg.setImageLoader(new BannerImageLoader() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                ImageView img = imageView.findViewById(R.id.iv_user_detail_banner);
                // Each banner item is an Image whose path Glide loads as a bitmap, caching source
                // data on disk, into the view that carries iv_user_detail_banner.
                Glide.with(context).load(((Image) path).getPath())
                        .asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
            }

            @Override
            public View createImageView(Context context, int position) {
                View imageView;
                // Plain image pages get the iv_user_detail_banner id so displayImage can find
                // them; position 1 gets the inflated video item layout when a cover video exists.
                if (position == 1 && userInfo.getCoverVideo() != null) {
                    imageView = View.inflate(context, R.layout.item_user_detail_banner_video, null);
                } else {
                    imageView = new ImageView(context);
                    imageView.setId(R.id.iv_user_detail_banner);
                }
                return imageView;
            }
        });

        bannerImages.clear();

        if (TextUtils.isEmpty(userInfo.getAlbum())) {
            Image img = new Image();
            img.setPath(userInfo.getPhoto());
            bannerImages.add(img);
        } else {
            // For example, the album "p1_p2" gives two images; with a cover video the final list
            // becomes frame, p1, p2.
            String[] split = userInfo.getAlbum().split("_");
            for (String s : split) {
                Image img = new Image();
                img.setPath(s);
                bannerImages.add(img);
            }
        }
        // A frame of the cover video goes in front of the album images
        final Video coverVideo = userInfo.getCoverVideo();
        if (coverVideo != null) {
            Image img = new Image();
            img.setPath(coverVideo.getPath() + "?vframe/jpg/offset/0.5/w/300/h/300");
            bannerImages.add(0, img);
        }
        // A separate copy goes to the full-screen viewer, so clearing bannerImages on a later
        // rebind does not change the list an earlier click handler uses.
        final ArrayList<Image> list = new ArrayList<>();
        list.clear();
        list.addAll(bannerImages);
        mBannerUserImg.setImages(bannerImages);
        mBannerUserImg.setOnBannerListener(new OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // With a cover video, index 0 is its frame and opens the video player with the
                // video's id and path. Any other index, and index 0 without a cover video, opens
                // AmplificationActivity at that index over the copied list, whose order matches
                // the banner.
                if (position == 0) {
                    Video coverVideo = userInfo.getCoverVideo();
                    if (coverVideo != null) {
                        VideoPlayActivityNew.start(CertifiedGoddessHomePageActivity.this, String.valueOf(coverVideo.getId()), coverVideo.getPath());
                    } else {
                        AmplificationActivity.start(CertifiedGoddessHomePageActivity.this, position, list);
                    }
                } else {
                    AmplificationActivity.start(CertifiedGoddessHomePageActivity.this, position, list);
                }
            }
        });
        mBannerUserImg.start();

    }


    /**
     * Returns a new list holding at most the first ten gifts, without changing the input: 4 gifts
     * give 4, and 15 give the first 10.
     */
    private List<GiftEntity> getTopGifts(List<GiftEntity> userGifts) {
        List<GiftEntity> userGifts2 = new ArrayList<>();
        if (userGifts.size() < 10) {
            for (GiftEntity giftEntity : userGifts) {
                userGifts2.add(giftEntity);
            }
        } else {
            for (int i = 0; i < 10; i++) {
                userGifts2.add(userGifts.get(i));
            }
        }
        return userGifts2;
    }

    /**
     * Loads the user's videos. The section is shown, with a count title and the grid, only for a
     * non-empty list; it is hidden on an empty or null list and on error.
     */
    public void loadVideos() {
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getVideo(user.getId(), user.getId(), -1)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<List<Video>>() {
                    @Override
                    public void onSuccess(List<Video> data) {
                        if (data != null && data.size() != 0) {
                            videoAdapter = new NewUserDetailVideoAdapter(CertifiedGoddessHomePageActivity.this);
                            videoAdapter.setData(data);
                            mVideoSize.setText(String.format("视频（%d）", data.size()));
                            mLlUserVideo.setVisibility(View.VISIBLE);
                            mRecyUserVideo.setAdapter(videoAdapter);
                        } else {
                            mLlUserVideo.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        mLlUserVideo.setVisibility(View.GONE);
                    }
                }));
    }

}
