/*
 * Shows the current user's blacklist as a paged list built on BaseListActivity, whose refresh and
 * load-more callbacks take the server responses. Page 1 is reloaded on every onResume and after
 * each removal. Each row shows an avatar, nickname and age, plus a button that sends a deleteBlack
 * request for that row.
 */
package com.lanterel.fastcall.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseListActivity;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.widget.RoundImageView;

public class BlacklistActivity extends BaseListActivity<User> {
    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;

    @BindView(R.id.iv_empty_icon)
    ImageView mIvEmptyIcon;

    @BindView(R.id.tv_empty_text)
    TextView mTvEmptyText;

    @BindView(R.id.ll_empty_list)
    LinearLayout mLlEmptyList;

    @BindView(R.id.recycleView)
    RecyclerView mRecycleView;

    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefresh;

    /**
     * Set by loadData; loadMore reads it without a null check, so it relies on loadData having run
     * with a logged-in user.
     */
    private User currentUser;

    @Override
    protected void initViews() {
        super.initViews();
        mTxtToolbarTitle.setText(R.string.blacklist);
        mTvEmptyText.setText(R.string.empty_black);
        mIvEmptyIcon.setImageResource(R.mipmap.empty_blacklist);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list when the user comes back from another
        // screen.
        loadData();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_list_user;
    }

    @Override
    public void bindViewHolder(RecycleViewHolder helper, int position, final User user) {
        RoundImageView userAvatar = (RoundImageView) helper.getView(R.id.riv_user_avatar);
        TextView userName = (TextView) helper.getView(R.id.tv_user_username);
        TextView userAge = (TextView) helper.getView(R.id.tv_user_age);
        TextView usertTop = (TextView) helper.getView(R.id.tv_user_button);
        // The placeholder image is shown until Glide finishes loading the avatar.
        Glide.with(this).load(user.getPhoto()).placeholder(R.mipmap.bg_loading_default).into(userAvatar);
        userName.setText(user.getNick_name());
        userAge.setText(String.format(getString(R.string.user_age), user.getAge()));
        usertTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value sent to deleteBlack is the row user's getIsBlack(), not getId().
                removeFromBlacklist(user.getIsBlack());
            }
        });
    }


    @Override
    public void loadData() {
        currentUser = App.getInstance().getCurrentUser();
        if (currentUser != null) {
            // Always requests page 1 with the refresh callback; when no user is logged in, no
            // request is made and the list stays as it is.
            addDisposable(RetrofitClient.getInstance().getApiService().getBlacklist(currentUser.getId(),1).compose(RxHelper.ioToMainTransformer()).subscribeWith(getRefreshCallback()));
        }
    }

    @Override
    public void loadMore() {
        // The page number comes from getPage() in BaseListActivity.
        addDisposable(RetrofitClient.getInstance().getApiService().getBlacklist(currentUser.getId(), getPage()).compose(RxHelper.ioToMainTransformer()).subscribeWith(getLoadMoreCallback()));
    }


    @Override
    public boolean isEmptyViewEnabled() {
        // Turns on the empty view, using the icon and text set in initViews.
        return true;
    }


    private void removeFromBlacklist(int id) {
        addDisposable(RetrofitClient.getInstance().getApiService().deleteBlack(id).compose(RxHelper.ioToMainTransformer()).subscribeWith(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {

                // On success page 1 is fetched again, so the removed user drops out of the list.
                loadData();
            }

            @Override
            public void onError(int id, String errorMsg) {

            }
        }));
    }
}
