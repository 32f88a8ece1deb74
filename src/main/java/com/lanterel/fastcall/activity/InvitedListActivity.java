/*
 * Paged list of the users invited by the current user, built on BaseListActivity. A refresh always
 * asks for page 1 and replaces the data through the refresh callback. Load-more asks for the page
 * number tracked by the base class and appends through the load-more callback. Each row shows the
 * user's photo, nickname, and age formatted with the user_age string; no request is made while
 * there is no current user.
 */
package com.lanterel.fastcall.activity;

import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseListActivity;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.widget.RoundImageView;

public class InvitedListActivity extends BaseListActivity<User> {
    @Override
    protected void initData() {
        // The first load starts as soon as data initialisation runs.
        loadData();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_user_share_invited;
    }

    @Override
    public void bindViewHolder(RecycleViewHolder holder, int position, User item) {
        RoundImageView ivAvatar = (RoundImageView) holder.getView(R.id.riv_user_avatar);
        TextView tvUsername = (TextView) holder.getView(R.id.tv_user_username);
        TextView tvTime = (TextView) holder.getView(R.id.tv_user_time);
        TextView tvMoney = (TextView) holder.getView(R.id.tv_user_money);
        // The placeholder shows until the photo loads.
        Glide.with(this).load(item.getPhoto()).placeholder(R.mipmap.bg_loading_default).into(ivAvatar);
        tvUsername.setText(item.getNick_name());
        // The time view is filled with the formatted age.
        tvTime.setText(String.format(getString(R.string.user_age), item.getAge()));
    }

    @Override
    public void loadData() {
        User user = App.getInstance().getCurrentUser();
        if (user != null) {
            // Always page 1, so a refresh restarts paging from the beginning.
            addDisposable(RetrofitClient.getInstance().getApiService().invitePeople(user.getId(), 1)
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(getRefreshCallback()));
        }
    }

    @Override
    public void loadMore() {
        User user = App.getInstance().getCurrentUser();
        if (user != null) {
            // getPage() comes from the base class, which tracks how far the list has been paged.
            addDisposable(RetrofitClient.getInstance().getApiService().invitePeople(user.getId(), getPage())
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(getLoadMoreCallback()));
        }
    }
}
