/*
 * Shows the users the current user follows as a list, built on BaseListActivity with item rows
 * from item_list_user_new. Each resume reloads the first page, and loadMore asks for the page
 * given by getPage(). A row shows the avatar and nick name, opens the user's detail screen when
 * tapped, and has a button that asks for confirmation before sending an unfollow request and then
 * reloading. currentUser is read in initContentView and must be set before either load method
 * dereferences it.
 */
package com.lanterel.fastcall.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseListActivity;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.KeyboardUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.widget.RoundImageView;
import com.lanterel.fastcall.widget.dialog.CommonDialog;

public class UserFollowingActivity extends BaseListActivity<User> {

    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;
    @BindView(R.id.iv_empty_icon)
    ImageView mIvEmptyIcon;
    @BindView(R.id.tv_empty_text)
    TextView mTvEmptyText;
    /**
     * Set once in initContentView; loadData, loadMore and any later reload after an unfollow all
     * use its id.
     */
    private User currentUser;

    @Override
    protected void initContentView(Bundle savedInstanceState, String value) {
        super.initContentView(savedInstanceState, value);
        // Runs after the base setup so the id is ready before onResume first calls loadData.
        currentUser = App.getInstance().getCurrentUser();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_list_user_new;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTxtToolbarTitle.setText("我的关注");
        // The empty-list text and icon only show because isEmptyViewEnabled returns true.
        mTvEmptyText.setText(R.string.empty_follow);
        mIvEmptyIcon.setImageResource(R.mipmap.empty_follow);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.recycleview_custom_divider));
        getRecycleView().addItemDecoration(dividerItemDecoration);
    }

    /**
     * Left empty on purpose because loading happens in onResume, which runs on first display as
     * well.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up follow changes made on the detail screen opened from
        // a row.
        loadData();
    }

    @Override
    public void bindViewHolder(RecycleViewHolder holder, int position, final User user) {
        RoundImageView imageView = (RoundImageView) holder.getView(R.id.riv_user_avatar);
        TextView tvUserName = (TextView) holder.getView(R.id.tv_user_username);
        final TextView tvLeftBtn = (TextView) holder.getView(R.id.tv_user_button);
        // Shows a placeholder until the photo loads, or in its place if it never does.
        Glide.with(this).load(user.getPhoto()).placeholder(R.mipmap.img_def_user).into(imageView);
        tvUserName.setText(user.getNick_name());
        tvLeftBtn.setText("取消关注");
        tvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the dialog opens.
                KeyboardUtils.hideKeyboard(tvLeftBtn.getContext(), tvLeftBtn);
                showCancelFollowDialog(user);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailWomenActivity.startWithUserId(UserFollowingActivity.this, user.getId());
            }
        });
    }

    @Override
    public void loadData() {
        // Asks for page 1 through the refresh callback, which the base class uses for a fresh
        // first page; the "2" argument is sent unchanged by both load methods.
        RetrofitClient.getInstance().getApiService().getFriends(currentUser.getId(), "2", "1")
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(getRefreshCallback());
    }

    @Override
    public void loadMore() {
        // Same request as loadData, except for the page number from getPage() and the load-more
        // callback.
        RetrofitClient.getInstance().getApiService().getFriends(currentUser.getId(), "2", "" + getPage())
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(getLoadMoreCallback());
    }


    /**
     * The positive button dismisses the dialog and then unfollows; the left button only dismisses
     * it.
     */
    private void showCancelFollowDialog(final User model) {
        final CommonDialog dialog = new CommonDialog(this, 1);
        dialog.setTitle(0);
        dialog.setContent("真的不再关注她了么？");
        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.btn_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The request takes the user's isLike value, not the user id.
                cancelFollow(model.getIsLike());
            }
        });
        dialog.show();
    }

    private void cancelFollow(int isLike) {
        // On success the list is reloaded from page 1, so the unfollowed user drops out of it;
        // errors are ignored and the list stays as it is.
        RetrofitClient.getInstance().getApiService().cancelPaste(isLike)
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String obj) {
                        loadData();
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                    }
                });
    }

    @Override
    public boolean isEmptyViewEnabled() {
        return true;
    }
}
