/*
 * Shows another user's profile page. It reads the profile passed in the launching Intent and picks
 * the id to query, then fetches the gifts that user sent and their profile details. These fill the
 * header, the follow button and a four-column gift grid. initViews must run before initData,
 * because both loads read otherUserId and currentUser, which are set there; pull-to-refresh
 * repeats both loads. otherUser is shared state: showUserInfo replaces the Intent copy with the
 * fetched profile, and follow, unfollow and the more menu update its isLike and isBlack values, so
 * later taps take the matching branch.
 */
package com.lanterel.fastcall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.app.commonlibrary.views.toast.CommonToast;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.adapter.OtherGiftAdapter;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.UserDetailGiftListBean;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.widget.beauty.UserMorePopup;

public class UserDetailManActivity extends BaseActivity {

    @BindView(R.id.ll_empty_list)
    LinearLayout mLayoutEmpty;

    @BindView(R.id.iv_empty_icon)
    ImageView mEmptyImg;
    @BindView(R.id.tv_empty_text)
    TextView mEmptyTip;
    @BindView(R.id.iv_icon)
    CircleImageView mIvIcon;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.tv_age)
    TextView mTvAge;
    @BindView(R.id.tv_post_num)
    TextView mTvPostNum;
    @BindView(R.id.tv_fans_num)
    TextView mTvFansNum;
    @BindView(R.id.other_root)
    LinearLayout mOtherRoot;
    @BindView(R.id.textView_concern)
    TextView mTextViewConcern;
    @BindView(R.id.layout_top)
    LinearLayout mLayoutTop;
    @BindView(R.id.tv_gift_num)
    TextView mTvGiftNum;
    @BindView(R.id.recycleView)
    RecyclerView mRecycleView;
    @BindView(R.id.layout_say_hello)
    LinearLayout mLayoutSayHello;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_more)
    ImageView mImgMore;
    /**
     * Only emptiness matters: a non-empty value makes initViews take the id from getOtherId
     * instead of getId.
     */
    private String userInfoType;
    /**
     * Stays null when the Intent carries no profile or the chosen id is empty; both network loads
     * and the follow calls still pass it as is.
     */
    private String otherUserId;
    private User currentUser;
    /**
     * Starts as the Intent's parcel and is replaced by each successful profile fetch, so its
     * like/black state is the one the button logic reads.
     */
    private User otherUser;
    /**
     * Built on the first tap of the more icon and reused afterwards, so its listener is attached
     * only once.
     */
    private UserMorePopup moreMenu;

    @Override
    protected void initContentView(Bundle bundle, String title) {
        setContentView(R.layout.activity_man_detail);
        // ButterKnife looks the views up in the content view, so this must come after
        // setContentView.
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent.hasExtra("userInfoType")) {
            userInfoType = getIntent().getStringExtra("userInfoType");
        }
        if (intent.hasExtra("userInfo")) {
            otherUser = getIntent().getParcelableExtra("userInfo");
        }
        if (otherUser != null) {
            // The same parcel can describe the other user under two ids; the presence of
            // userInfoType decides which one identifies them for the server.
            if (!TextUtils.isEmpty(userInfoType)) {
                if (!TextUtils.isEmpty(otherUser.getOtherId())) {
                    otherUserId = otherUser.getOtherId();
                }
            } else {
                if (!TextUtils.isEmpty(otherUser.getId())) {
                    otherUserId = otherUser.getId();
                }
            }
        }

        currentUser = App.getInstance().getCurrentUser();
        // Four gifts per row in the gift grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecycleView.setLayoutManager(layoutManager);
        mRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Each load calls finishRefresh on its own success or failure, so the spinner
                // stops when the first of the two responses arrives.
                loadGifts();
                loadUserInfo3();
            }
        });


        // The say-hello bar is shown only to viewers whose own account reports isIdent.
        if (currentUser.isIdent()) {
            mLayoutSayHello.setVisibility(View.VISIBLE);
        } else {
            mLayoutSayHello.setVisibility(View.GONE);
        }

        // The follow button is hidden for a viewer with sex 2 unless play_ident is 3; showUserInfo
        // can show it again later based on the fetched profile.
        if (currentUser.getSex() == 2 && currentUser.getPlay_ident() != 3) {
            mTextViewConcern.setVisibility(View.GONE);
        } else {
            mTextViewConcern.setVisibility(View.VISIBLE);
        }

        // On the viewer's own profile, both follow and the more menu are hidden, whatever the
        // checks above decided.
        if (!TextUtils.isEmpty(otherUserId) && currentUser != null && !TextUtils.isEmpty(currentUser.getId()) && otherUserId.equals(currentUser.getId())) {
            mTextViewConcern.setVisibility(View.GONE);
            mImgMore.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        loadGifts();
        loadUserInfo3();
    }

    @OnClick({R.id.iv_back, R.id.layout_say_hello, R.id.iv_more, R.id.textView_concern})
    public void onViewClicked(View view) {
        // Taps that come too quickly after the previous one are dropped before any branch runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_say_hello:
                // Opens the chat screen with the current otherUser, which is the fetched profile
                // once loadUserInfo3 has succeeded.
                if (otherUser != null) {
                    StatisticsReporter.getInstance().reportEvent(UserDetailManActivity.this,
                            "男性主页-" + otherUser.getOtherkey(),
                            "男性主页-" + "打招呼" + otherUser.getOtherkey(),
                            String.format("cknx_%s_dazhaohu", otherUser.getOtherkey()),
                            null);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("userInfo", otherUser);
                    openActivity(MessageDetailActivity.class, bundle);
                }
                break;
            case R.id.iv_more:

                // The menu opens first; the analytics event is sent only when a profile is
                // present.
                showMoreMenu(view);

                if (otherUser != null) {

                    StatisticsReporter.getInstance().reportEvent(UserDetailManActivity.this,
                            "男性主页-" + otherUser.getOtherkey(),
                            "男性主页-" + otherUser.getOtherkey() + "-更多",
                            String.format("ckns_%s_gengduo ", otherUser.getOtherkey()),
                            null);
                }
                break;
            case R.id.textView_concern:
                toggleFollow();
                break;
            default:
                break;
        }
    }

    /**
     * 获取对方送出的礼物
     */
    private void loadGifts() {
        // Skipped entirely when the Intent had no profile, so the grid and empty view keep their
        // layout defaults.
        if (otherUser != null) {
            addDisposable(RetrofitClient.getInstance().getApiService()
                    .getPresentListOfOther(otherUserId).compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(new ApiCallback<UserDetailGiftListBean>() {
                        @Override
                        public void onSuccess(UserDetailGiftListBean model) {
                            if (mRefreshLayout != null) {
                                mRefreshLayout.finishRefresh();
                            }
                            if (model != null) {
                                // For totalCount 12 the text is "他送出的礼物(12)", ten characters long;
                                // the span from index 6 colours only "(12)", the six characters
                                // before it keep the default colour.
                                String gifSum = String.format("他送出的礼物(%s)", model.totalCount);
                                SpannableString builder = new SpannableString(gifSum);
                                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_8e8e8e)), 6, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mTvGiftNum.setText(builder);
                                // A null or empty list switches to the empty placeholder and hides
                                // the count header, even when totalCount is non-zero.
                                if (model.details == null || model.details.size() <= 0) {
                                    mTvGiftNum.setVisibility(View.GONE);
                                    mLayoutEmpty.setVisibility(View.VISIBLE);
                                    mEmptyImg.setImageResource(R.mipmap.empty_follow);
                                    mEmptyTip.setText("暂时还没有送礼物哦~");
                                    mRecycleView.setVisibility(View.GONE);
                                } else {
                                    mRecycleView.setVisibility(View.VISIBLE);
                                    mTvGiftNum.setVisibility(View.VISIBLE);
                                    mLayoutEmpty.setVisibility(View.GONE);
                                    // A new adapter is created on every successful load, so a
                                    // refresh replaces the whole grid instead of appending.
                                    OtherGiftAdapter adapter = new OtherGiftAdapter(UserDetailManActivity.this, otherUserId);
                                    adapter.setData(model.details);
                                    mRecycleView.setAdapter(adapter);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String errorMsg) {

                            if (mRefreshLayout != null) {
                                mRefreshLayout.finishRefresh();
                            }
                            // Any failure hides the gift count and grid and shows the
                            // network-error placeholder, even if gifts were displayed before.
                            mRecycleView.setVisibility(View.GONE);
                            mTvGiftNum.setVisibility(View.GONE);
                            mLayoutEmpty.setVisibility(View.VISIBLE);
                            mEmptyImg.setImageResource(R.mipmap.error_network);
                            mEmptyTip.setText("请稍作休息,一会再来");
                        }
                    }));
        }
    }

    private void loadUserInfo3() {
        // Requires a logged-in viewer id; the trailing 1 is passed through unchanged to
        // getOtherPersionInfo.
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getId())) {
            addDisposable(RetrofitClient.getInstance().getApiService()
                    .getOtherPersionInfo(currentUser.getId(), otherUserId, 1)
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(new ApiCallback<User>() {
                        @Override
                        public void onSuccess(User model) {
                            if (mRefreshLayout != null) {
                                mRefreshLayout.finishRefresh();
                            }
                            // A failed fetch leaves the header with whatever it showed before.
                            showUserInfo(model);
                        }

                        @Override
                        public void onFailure(int code, String errorMsg) {
                            if (mRefreshLayout != null) {
                                mRefreshLayout.finishRefresh();
                            }
                        }
                    }));
        }
    }

    public void showUserInfo(User model) {
        if (model != null) {
            // From here on, follow and the more menu act on the server's copy of the profile.
            otherUser = model;
            if (!TextUtils.isEmpty(model.getNick_name())) {
                mTvNickname.setText(model.getNick_name());
            } else {
                // A single space rather than an empty string keeps the nickname line present.
                mTvNickname.setText(" ");
            }
            Glide.with(this)
                    .load(model.getPhoto())
                    .error(R.mipmap.bg_loading_round_default)
                    .placeholder(R.mipmap.bg_loading_round_default)
                    .dontAnimate()
                    .into(mIvIcon);
            mTvFansNum.setText(String.valueOf(model.getFanssize()));
            mTvPostNum.setText(String.valueOf(model.getCaresize()));
            if (!TextUtils.isEmpty(model.getConstellation())) {
                // For age 25 with a constellation, this shows "25岁  " followed by the
                // constellation; without one, only "25岁".
                mTvAge.setText(String.format("%s岁  ", model.getAge()) + model.getConstellation());
            } else {
                mTvAge.setText(String.format("%s岁", model.getAge()));
            }

            // Any non-zero isLike counts as followed; the same value is later sent to cancelPaste
            // to unfollow.
            if (model.getIsLike() != 0) {
                mTextViewConcern.setText("已关注");
                mTextViewConcern.setTextColor(Color.parseColor("#ffffff"));
                mTextViewConcern.setBackgroundResource(R.drawable.shape_white_50dp);
            } else {
                mTextViewConcern.setText("关注");
                mTextViewConcern.setTextColor(Color.parseColor("#FEAD00"));
                mTextViewConcern.setBackgroundResource(R.drawable.shape_solid_white_50dp);
            }

            // Blacklisting hides the follow button; otherwise it stays hidden only on the viewer's
            // own profile.
            if (model.getIsBlack() != 0) {
                mTextViewConcern.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(otherUserId) && currentUser != null && !TextUtils.isEmpty(currentUser.getId()) && otherUserId.equals(currentUser.getId())) {
                    mTextViewConcern.setVisibility(View.GONE);
                } else {
                    mTextViewConcern.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    private void toggleFollow() {
        if (otherUser != null) {
            // isLike 0 means not followed, so the tap follows; otherwise it unfollows.
            if (otherUser.getIsLike() == 0) {
                User mUser = App.getInstance().getCurrentUser();
                if (mUser != null) {
                    RetrofitClient.getInstance().getApiService()
                            .addPaste(mUser.getId(), otherUserId)
                            .compose(RxHelper.ioToMainTransformer())
                            .subscribeWith(new ApiCallback<User>() {
                                @Override
                                public void onSuccess(User model) {
                                    if (model != null) {
                                        // Stores the server's isLike so the next tap takes the
                                        // unfollow branch with that value.
                                        otherUser.setIsLike(model.getIsLike());
                                        mTextViewConcern.setText("已关注");
                                        mTextViewConcern.setTextColor(Color.parseColor("#ffffff"));
                                        mTextViewConcern.setBackgroundResource(R.drawable.shape_white_50dp);
                                        CommonToast.show("关注成功!");
                                        StatisticsReporter.getInstance().reportEvent(UserDetailManActivity.this,
                                                "男性主页-" + otherUser.getOtherkey(),
                                                "男性主页-" + otherUser.getOtherkey() + "-关注",
                                                String.format("ckns_%s_gunazhu ", otherUser.getOtherkey()),
                                                null);

                                    }
                                }

                                @Override
                                public void onFailure(int code, String errorMsg) {
                                    CommonToast.show(errorMsg);
                                }
                            });

                }
            } else {

                // The unfollow request is keyed by the stored isLike value, not by otherUserId.
                RetrofitClient.getInstance().getApiService()
                        .cancelPaste(otherUser.getIsLike())
                        .compose(RxHelper.ioToMainTransformer())
                        .subscribeWith(new ApiCallback<String>() {
                            @Override
                            public void onSuccess(String model) {
                                // Only the exact reply "Success" resets the button; any other
                                // reply text is shown as a toast and the state stays followed.
                                if (model.equals("Success")) {

                                    StatisticsReporter.getInstance().reportEvent(UserDetailManActivity.this,
                                            "男性主页-" + otherUser.getOtherkey(),
                                            "男性主页-" + otherUser.getOtherkey() + "-取消关注",
                                            String.format("ckns_%s_quxiaogunazhu ", otherUser.getOtherkey()),
                                            null);

                                    // Resetting to 0 makes the next tap send a follow request
                                    // again.
                                    otherUser.setIsLike(0);
                                    mTextViewConcern.setText("关注");
                                    mTextViewConcern.setTextColor(Color.parseColor("#FEAD00"));
                                    mTextViewConcern.setBackgroundResource(R.drawable.shape_solid_white_50dp);
                                    CommonToast.show("取消关注成功!");
                                } else {
                                    CommonToast.show(model);
                                }
                            }

                            @Override
                            public void onFailure(int code, String errorMsg) {
                                CommonToast.show(errorMsg);
                            }
                        });
            }
        }
    }

    private void showMoreMenu(View view) {
        if (otherUser != null) {
            if (moreMenu == null) {
                // Sex 2 with play_ident other than 3 builds the menu with the boolean flag.
                if (currentUser.getSex() == 2 && currentUser.getPlay_ident() != 3) {
                    moreMenu = new UserMorePopup(this, otherUser, true);
                }
                // This can replace the menu just built: a viewer with sex 2, play_ident 1 and
                // isIdent true first gets the boolean variant, then the int variant. If neither
                // condition applies, the int variant is still used, so moreMenu is never null
                // below.
                if (moreMenu == null || currentUser.isIdent() || currentUser.getSex() == 1) {
                    moreMenu = new UserMorePopup(this, otherUser, 1);
                }
                // Keeps otherUser in step with changes made from the menu, so toggleFollow and the
                // button visibility read the new values.
                moreMenu.setStateListener(new UserMorePopup.StateListener() {
                    @Override
                    public void onLikeChanged(int likeId) {
                        otherUser.setIsLike(likeId);
                    }

                    @Override
                    public void onBlackChanged(int blackId) {
                        otherUser.setIsBlack(blackId);
                        // Mirrors showUserInfo: a non-zero black id hides the follow button.
                        if (blackId != 0) {
                            mTextViewConcern.setVisibility(View.GONE);
                        } else {
                            mTextViewConcern.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            // Shown under the tapped icon each time, using the cached menu after the first tap.
            moreMenu.showBelow(view);
        }
    }
}
