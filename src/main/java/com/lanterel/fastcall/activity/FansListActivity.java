/*
 * Shows the users who follow a given user as a paged list built on BaseListActivity. openFansList
 * puts the user id in an intent extra, and initViews reads it. loadData and loadMore both query
 * getFriends with that id and hand the results to the base class's refresh or load-more callbacks.
 * Each row shows avatar, nickname and age. Tapping a row opens a profile page chosen by the user's
 * sex, unless the audit flag is "yes".
 */
package com.lanterel.fastcall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseListActivity;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.widget.RoundImageView;

import java.util.List;

/**
 * @desc : 我的粉丝列表
 */
public class FansListActivity extends BaseListActivity<User> {

    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;

    @BindView(R.id.iv_empty_icon)
    ImageView mImageView;
    @BindView(R.id.tv_empty_text)
    TextView mTextView;

    private String userId;

    /**
     * The extra key "userId" must match the one read in initViews.
     */
    public static void openFansList(Context context, String userId) {
        Intent intent = new Intent(context, FansListActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        userId = getIntent().getStringExtra("userId");
        mTxtToolbarTitle.setText("我的粉丝");

        mTextView.setText("还没有粉丝哦～");
        mImageView.setImageResource(R.mipmap.no_concern);
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_list_user;
    }

    @Override
    public void bindViewHolder(RecycleViewHolder holder, int position, final User user) {
        RoundImageView mRivUserAvatar = (RoundImageView) holder.getView(R.id.riv_user_avatar);
        TextView mTvUserUsername = (TextView) holder.getView(R.id.tv_user_username);
        TextView mTvUserAge = (TextView) holder.getView(R.id.tv_user_age);
        TextView tvUserButton = (TextView) holder.getView(R.id.tv_user_button);

        Glide.with(this).load(user.getPhoto()).placeholder(R.mipmap.img_def_user).into(mRivUserAvatar);
        mTvUserUsername.setText(user.getNick_name());
        // user_age is used as a format pattern with the age as its only argument.
        mTvUserAge.setText(String.format(getResources().getString(R.string.user_age), user.getAge()));
        // Rows reuse the shared item layout but hide its action button here.
        tvUserButton.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String auditFlag = CacheManager.getInstance().getAuditFlag();
                // 隐藏页面跳转
                if (TextUtils.isEmpty(auditFlag) || !TextUtils.equals("yes", auditFlag)) {
                    // Sex 2 opens the women's page by id; any other value passes the whole user as
                    // a Parcelable under "userInfo".
                    if (user.getSex() == 2) {
                        UserDetailWomenActivity.startWithUserId(FansListActivity.this, user.getId());
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("userInfo", user);
                        openActivity(UserDetailManActivity.class, bundle);
                    }
                }
            }
        });
    }

    @Override
    public boolean isEmptyViewEnabled() {
        return true;
    }

    /**
     * 粉丝：关注了我的人（flag 1；flag 2 是我关注的人）
     */
    @Override
    public void loadData() {
        // The last argument is the page, so a refresh always asks for page "1".
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getFriends(userId, "1", "1")
                .compose(RxHelper.<List<User>>ioToMainTransformer())
                .subscribeWith(getRefreshCallback()));
    }

    @Override
    public void loadMore() {
        // Sends getPage() as a string for the page argument.
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getFriends(userId, "1", "" + getPage())
                .compose(RxHelper.<List<User>>ioToMainTransformer())
                .subscribeWith(getLoadMoreCallback()));
    }
}
