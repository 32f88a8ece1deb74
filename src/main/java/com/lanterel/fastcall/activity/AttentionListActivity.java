/*
 * Paged list of users followed by the user whose id arrives in the "userId" extra.
 * BaseListActivity drives loading: loadData and onResume fetch page 1 with the refresh callback,
 * and loadMore fetches getPage() with the load-more callback. Each row shows the avatar, nickname
 * and age, and has a follow toggle whose current state lives in the button's tag. Tapping a row
 * opens the user's detail screen unless the cached audit flag is "yes".
 */
package com.lanterel.fastcall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseListActivity;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.widget.RoundImageView;

import java.util.List;

/**
 * @desc : 我的关注列表
 */
public class AttentionListActivity extends BaseListActivity<User> {

    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;

    @BindView(R.id.ll_empty_list)
    LinearLayout mEmptyView;
    @BindView(R.id.iv_empty_icon)
    ImageView mImageView;
    @BindView(R.id.tv_empty_text)
    TextView mTextView;



    /**
     * Taken from the intent; used as the follower id for getFriends and addPaste.
     */
    private String userId;

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, AttentionListActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        userId = getIntent().getStringExtra("userId");
        mTxtToolbarTitle.setText("我的关注");

        // The empty-state view is made visible up front and given this screen's text ("no one
        // followed yet") and icon.
        mEmptyView.setVisibility(View.VISIBLE);
        mTextView.setText("哎哟，还没有关注对象呢～");
        mImageView.setImageResource(R.mipmap.no_concern);
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_list_user;
    }

    /**
     * Every row starts as "取消关注" (unfollow), because each listed user is already followed; the tag
     * starts unset.
     */
    @Override
    public void bindViewHolder(RecycleViewHolder holder, int position, User data) {
        final User user = data;

        RoundImageView mRivUserAvatar = (RoundImageView) holder.getView(R.id.riv_user_avatar);
        TextView mTvUserUsername = (TextView) holder.getView(R.id.tv_user_username);
        TextView mTvUserAge = (TextView) holder.getView(R.id.tv_user_age);
        final TextView tvUserButton = (TextView) holder.getView(R.id.tv_user_button);

        Glide.with(this).load(user.getPhoto()).placeholder(R.mipmap.img_def_user).into(mRivUserAvatar);
        mTvUserUsername.setText(user.getNick_name());
        mTvUserAge.setText(String.format(getResources().getString(R.string.user_age), user.getAge()));

        tvUserButton.setText("取消关注");
        tvUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty tag, or "1", means followed, so a tap unfollows; a tag of "0"
                // means not followed, so a tap follows. For example, the first tap unfollows and
                // sets "0", and the next tap follows and sets "1".
                if (TextUtils.isEmpty((CharSequence) tvUserButton.getTag()) || !tvUserButton.getTag().equals("0")) {
                    unfollowUser(tvUserButton, user);
                } else {
                    followUser(tvUserButton, user);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String getDistinguishBetweenCalling = CacheManager.getInstance().getAuditFlag();
                // 隐藏页面跳转
                if (TextUtils.isEmpty(getDistinguishBetweenCalling) || !TextUtils.equals("yes", getDistinguishBetweenCalling)) {
                    if (user.getSex() == 2) {
                        UserDetailWomenActivity.startWithUserId(AttentionListActivity.this, user.getId());
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("userInfo", user);
                        openActivity(UserDetailManActivity.class, bundle);
                    }
                }
            }
        });
    }

    /**
     * Calls addPaste with this list's user id and the other user's id. On a non-null response it
     * switches the button back to unfollow and sets the tag to "1". It also copies isLike into the
     * row's User, because unfollowUser sends that value to cancelPaste.
     */
    private void followUser(final TextView button, final User otherUser) {
        showLoading();
        RetrofitClient.getInstance().getApiService()
                .addPaste(this.userId, otherUser.getId())
                .compose(RxHelper.<User>ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User data) {
                        if (null != data) {
                            dismissLoading();
                            button.setText("取消关注");
                            button.setTag("1");
                            otherUser.setIsLike(data.getIsLike());
                            ToastUtils.show(AttentionListActivity.this, "关注成功!");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        dismissLoading();
                        button.setEnabled(true);
                        ToastUtils.showToast((CharSequence) errorMsg);
                    }
                });
    }

    /**
     * Sends the row user's isLike value to cancelPaste. Only a response of exactly "Success"
     * switches the button to "关注" (follow) and sets the tag to "0"; any other text is shown to the
     * user as is.
     */
    private void unfollowUser(final TextView button, User user) {
        showLoading();
        RetrofitClient.getInstance().getApiService()
                .cancelPaste(user.getIsLike())
                .compose(RxHelper.<String>ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        dismissLoading();
                        if (data.equals("Success")) {
                            button.setText("关注");
                            button.setTag("0");
                            ToastUtils.show(AttentionListActivity.this, "取消关注成功!");
                        } else {
                            ToastUtils.show(AttentionListActivity.this, data);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        dismissLoading();
                        button.setEnabled(true);
                        ToastUtils.show(AttentionListActivity.this, errorMsg);
                    }
                });
    }

    @Override
    public void loadData() {
        loadFollowList();
    }

    /**
     * Reloading on every resume refreshes the list after returning from a detail screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadFollowList();
    }

    @Override
    public boolean isEmptyViewEnabled() {
        return true;
    }

    /**
     * Always requests page "1" and uses the base class's refresh callback, which replaces the list
     * rather than appending to it.
     */
    private void loadFollowList() {
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getFriends(userId, "2", "1")
                .compose(RxHelper.<List<User>>ioToMainTransformer())
                .subscribeWith(getRefreshCallback()));
    }

    @Override
    public void loadMore() {
        // The page comes from the base class as a string; for example, getPage() returning 3 sends
        // "3".
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getFriends(userId, "2", "" + getPage())
                .compose(RxHelper.<List<User>>ioToMainTransformer())
                .subscribeWith(getLoadMoreCallback()));
    }
}
