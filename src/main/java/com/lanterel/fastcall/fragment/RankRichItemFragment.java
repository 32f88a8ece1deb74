/*
 * Shows a ranked list of users for one of two periods, chosen by the "time_status" argument,
 * together with the current user's own place in it. initData reads the current user and the
 * argument, then calls loadData. loadData starts three requests at once: the ranked list, the
 * current user's own rank, and a refresh of the current user. The top three entries go into a
 * header built by bindHeadView, and the rest become rows numbered from 4. The field user holds the
 * current user and is read by every visibility rule and click rule, so bindViewHolder's parameter
 * of the same name is a different object: the row's user.
 */
package com.lanterel.fastcall.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.app.commonlibrary.views.toast.CommonToast;
import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.MessageDetailActivity;
import com.lanterel.fastcall.activity.UserDetailManActivity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseListFragment;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.AuthNavigator;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.jalvilix.CircleCropTransformation;
import com.app.commonlibrary.views.circleimageview.CircleImageView;

import java.util.List;

public class RankRichItemFragment extends BaseListFragment<User> {
    /**
     * Sent as the size argument to both the list request and the my-rank request.
     */
    private int pageSize = 3;
    /**
     * Never changes here, and loadmore is disabled in initListeners, so only the first page is
     * ever requested.
     */
    private int pageIndex = 1;
    /**
     * Stays 0 when there are no arguments, and getInt returns -1 when the key is absent; both
     * cases take the non-1 branches, like any value other than 1.
     */
    private int timeStatus;
    /**
     * Only time_status 1 switches this to 11; every other case, including missing arguments, keeps
     * 12.
     */
    private int rankType = 12;

    Unbinder unbinder2;
    @BindView(R.id.tv_my_rank)
    TextView mTvMyRank;
    @BindView(R.id.ll_no_rank_data)
    LinearLayout mLlNoRankData;
    @BindView(R.id.ll_charm_bottom)
    LinearLayout mLlCharmBottom;
    /**
     * Starts as App's current user in initData and is later replaced by the result of
     * loadUserInfo; it must be non-null before loadData runs, because every request reads its id.
     */
    private User user;

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_rank_rich;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_list_common;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Only a pull-to-refresh reloads the list, which is why pageIndex can stay fixed at 1.
        getSmartRefresh().setEnableLoadmore(false);
        getRecyclerView().setBackgroundResource(R.color.white);
        getSmartRefresh().setPrimaryColors(new int[]{Color.parseColor("#1c1c1c")});
        // Image loading pauses while the list moves and resumes once it is idle; the isAdded
        // checks stop Glide.with from being called on a fragment that is no longer attached.
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isAdded()) {
                        Glide.with(RankRichItemFragment.this).resumeRequests();
                    }
                } else {
                    if (isAdded()) {
                        Glide.with(RankRichItemFragment.this).pauseRequests();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Has to come before loadData, because all three requests it starts use user.getId().
        user = App.getInstance().getCurrentUser();
        if (getArguments() != null) {
            timeStatus = getArguments().getInt("time_status", -1);
            // For example, time_status 1 gives rankType 11, while 0 or -1 gives 12; the same
            // timeStatus also picks the day or week labels in the statistics events.
            if (timeStatus == 1) {
                rankType = 11;
            } else {
                rankType = 12;
            }
        }
        loadData();
    }

    /**
     * Fetches the current user's own ranking for the same rankType and fills the bottom panel; on
     * error the panel keeps whatever state it already had.
     */
    private void loadMyRank() {
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getMyRanking(user.getId(), rankType, pageSize)
                .compose(RxHelper.<User>ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User myRankItem) {
                        if (myRankItem != null) {
                            // Users with sex 2 never see the panel, even when a rank comes back.
                            if (user.getSex() == 2) {
                                mLlCharmBottom.setVisibility(View.GONE);
                            } else {
                                mLlCharmBottom.setVisibility(View.VISIBLE);
                                // A ranking of 742 shows "500+", 37 shows 37, and 0 or a negative
                                // value shows "--".
                                if (myRankItem.getRanking() > 500) {
                                    mTvMyRank.setText("我的排名\n500+");
                                } else if (myRankItem.getRanking() > 0) {
                                    mTvMyRank.setText("我的排名\n" + myRankItem.getRanking());
                                } else {
                                    mTvMyRank.setText("我的排名\n--");
                                }
                            }
                        } else {
                            mLlCharmBottom.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                })
        );
    }

    /**
     * The parameter user is this row's entry and shadows the field, so this.user and
     * RankRichItemFragment.this.user refer to the current user.
     */
    @Override
    public void bindViewHolder(RecycleViewHolder holder, int position, User user) {
        TextView tvRankNum = holder.getView(R.id.tv_rank_num);
        ImageView imgAvatar = holder.getView(R.id.img_user_avatar);
        TextView tvName = holder.getView(R.id.tv_rank_name);
        TextView tvGreet = holder.getView(R.id.tv_rank_greet);
        // For a null entry, the recycled views keep whatever content and listeners they last had.
        if (user != null) {
            Glide.with(getActivity())
                    .load(CacheManager.getInstance().getFullUrl(user.getPhoto()))
                    .error(R.mipmap.bg_loading_round_default)
                    .placeholder(R.mipmap.bg_loading_round_default)
                    .bitmapTransform(new CircleCropTransformation(getActivity()))
                    .into(imgAvatar);
            tvName.setText(user.getNick_name());
            // Row position 0 is labelled 4, because ranks 1 to 3 are drawn in the header, not as
            // rows.
            tvRankNum.setText(String.valueOf(position + 4));
            if (this.user.getSex() == 2) {
                tvGreet.setVisibility(View.VISIBLE);
            } else {
                tvGreet.setVisibility(View.GONE);

            }
            // showChargeDialog runs on every tap, before any check. After that, only a current
            // user with sex 2 and Play_ident 3 goes on: isChat opens the chat screen for this
            // row's user; otherwise the toaster text is shown if it is non-empty.
            tvGreet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChargeDialog();

                    if (RankRichItemFragment.this.user.getSex() != 2) {
                        return;
                    }
                    if (RankRichItemFragment.this.user.getPlay_ident() != 3) {
                        return;
                    }
                    if (RankRichItemFragment.this.user.isChat()) {
                        Bundle mBundle = new Bundle();
                        // Here user is the row's entry, not the current user.
                        mBundle.putParcelable("userInfo", user);
                        openActivity(MessageDetailActivity.class, mBundle);
                    } else {
                        if (TextUtils.isEmpty(RankRichItemFragment.this.user.getToaster())) {
                            return;
                        }
                        CommonToast.show(RankRichItemFragment.this.user.getToaster());
                    }
                }
            });
            // Logs a day or week event keyed by the row user's Otherkey, then opens that user's
            // detail screen.
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (timeStatus == 1) {
                        StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-富豪榜-日榜", "查看男生-" + user.getOtherkey(), "cknx_" + user.getOtherkey(), null);
                    } else {
                        StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-富豪榜-周榜", "查看男生-" + user.getOtherkey(), "cknx_" + user.getOtherkey(), null);
                    }
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("userInfo", user);
                    openActivity(UserDetailManActivity.class, mBundle);
                }
            });
        }
    }

    /**
     * Called from initData and by the base list on refresh. Each call logs a refresh event for the
     * current period and then starts the list request.
     */
    @Override
    public void loadData() {

        if (timeStatus == 1) {
            //排行-富豪榜-日榜-刷新
            StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-富豪榜-日榜", "排行-富豪榜-日榜-刷新", "ph_mlb_rb_shuaxin", null);
        } else {
            //排行-富豪榜-周榜-刷新
            StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-富豪榜-周榜", "排行-富豪榜-周榜-刷新", "ph_mlb_zb_shuaxin", null);
        }
        addDisposable(RetrofitClient.getInstance().getApiService()
                .getPersonRankList(user.getId(), rankType, pageSize, pageIndex)
                .compose(RxHelper.<List<User>>ioToMainTransformer())
                .subscribeWith(new ApiCallback<List<User>>() {
                    @Override
                    public void onSuccess(List<User> rankItems) {

                        // Both refresh and loadmore are finished on success and on error, so the
                        // indicator never stays spinning.
                        getSmartRefresh().finishRefresh();
                        getSmartRefresh().finishLoadmore();
                        getRecyclerView().setVisibility(View.VISIBLE);
                        getEmptyLayout().setVisibility(View.GONE);
                        // A null or empty list swaps the list for the empty layout with its
                        // empty-state image and text.
                        if (rankItems == null || rankItems.size() == 0) {
                            getRecyclerView().setVisibility(View.GONE);
                            getEmptyLayout().setVisibility(View.VISIBLE);
                            getImageView().setImageResource(R.mipmap.empty_follow);
                            getTextView().setText("暂时没有内容哦~·~");
                        } else {
                            // For example, 10 items put entries 0 to 2 in the header and
                            // subList(3, 10) as seven rows, shown as ranks 4 to 10.
                            if (rankItems.size() > 3) {
                                // Old headers are removed before a new one is added, so repeated
                                // refreshes do not pile up headers.
                                if (getAdapter().getHeaderCount() > 0) {
                                    getAdapter().removeAllHeaderViews();
                                }
                                View headerView = View.inflate(getActivity(), R.layout.fragment_sort_head, null);
                                getAdapter().addHeaderView(headerView);
                                bindHeadView(headerView, rankItems);
                                getAdapter().setData(rankItems.subList(3, rankItems.size()));
                            } else {
                                if (getAdapter().getHeaderCount() > 0) {
                                    getAdapter().removeAllHeaderViews();
                                }
                                View headerView = View.inflate(getActivity(), R.layout.fragment_sort_head, null);
                                getAdapter().addHeaderView(headerView);
                                bindHeadView(headerView, rankItems);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                        // A failed request shows the error image and text in place of the list.
                        getRecyclerView().setVisibility(View.GONE);
                        getEmptyLayout().setVisibility(View.VISIBLE);
                        getImageView().setImageResource(R.mipmap.error_network);
                        getTextView().setText("请稍作休息,一会再来");
                        getSmartRefresh().finishRefresh();
                        getSmartRefresh().finishLoadmore();
                    }
                })
        );
        // Not chained to the list request; both of these start at once, so they use the id of the
        // user field as it is now, before loadUserInfo replaces it.
        loadMyRank();
        loadUserInfo();
    }

    /**
     * Fills the three podium slots from rankItems indices 0, 1 and 2. Listeners are attached to
     * all three slots whatever the size, and slots with no entry stay INVISIBLE.
     */
    private void bindHeadView(View view, final List<User> rankItems) {
        view.findViewById(R.id.view_bg).setBackgroundResource(R.drawable.shape_sort_rank_head_bg);
        LinearLayout layoutFirst = view.findViewById(R.id.layout_first);
        CircleImageView imgFirst = view.findViewById(R.id.img_first_icon);
        TextView tvFirstName = view.findViewById(R.id.textView_first_name);
        TextView tvFirstHallow = view.findViewById(R.id.textView_hallow_first);

        LinearLayout layoutTwo = view.findViewById(R.id.layout_two);
        CircleImageView imgTwo = view.findViewById(R.id.img_two_icon);
        TextView tvTwoName = view.findViewById(R.id.textView_two_name);
        TextView tvTwoHallow = view.findViewById(R.id.textView_hallow_two);

        LinearLayout layoutThree = view.findViewById(R.id.layout_three);
        CircleImageView imgThree = view.findViewById(R.id.img_three_icon);
        TextView tvThreeName = view.findViewById(R.id.textView_three_name);
        TextView tvThreeHallow = view.findViewById(R.id.textView_hallow_three);
        // Uses the same sex 2 rule as the row greet button, here for all three slots.
        if (user.getSex() == 2) {
            tvFirstHallow.setVisibility(View.VISIBLE);
            tvTwoHallow.setVisibility(View.VISIBLE);
            tvThreeHallow.setVisibility(View.VISIBLE);
        } else {
            tvFirstHallow.setVisibility(View.GONE);
            tvTwoHallow.setVisibility(View.GONE);
            tvThreeHallow.setVisibility(View.GONE);

        }
        // Follows the same gating as the row greet tap, but the chat target is the slot's own
        // entry.
        tvFirstHallow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChargeDialog();

                if (RankRichItemFragment.this.user.getSex() != 2) {
                    return;
                }
                if (RankRichItemFragment.this.user.getPlay_ident() != 3) {
                    return;
                }
                if (RankRichItemFragment.this.user.isChat()) {
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("userInfo", rankItems.get(0));
                    openActivity(MessageDetailActivity.class, mBundle);
                } else {
                    if (TextUtils.isEmpty(RankRichItemFragment.this.user.getToaster())) {
                        return;
                    }
                    CommonToast.show(RankRichItemFragment.this.user.getToaster());
                }
            }
        });
        tvTwoHallow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChargeDialog();

                if (RankRichItemFragment.this.user.getSex() != 2) {
                    return;
                }
                if (RankRichItemFragment.this.user.getPlay_ident() != 3) {
                    return;
                }
                if (RankRichItemFragment.this.user.isChat()) {
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("userInfo", rankItems.get(1));
                    openActivity(MessageDetailActivity.class, mBundle);
                } else {
                    if (TextUtils.isEmpty(RankRichItemFragment.this.user.getToaster())) {
                        return;
                    }
                    CommonToast.show(RankRichItemFragment.this.user.getToaster());
                }
            }
        });
        tvThreeHallow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChargeDialog();

                if (RankRichItemFragment.this.user.getSex() != 2) {
                    return;
                }
                if (RankRichItemFragment.this.user.getPlay_ident() != 3) {
                    return;
                }
                if (RankRichItemFragment.this.user.isChat()) {
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("userInfo", rankItems.get(2));
                    openActivity(MessageDetailActivity.class, mBundle);
                } else {
                    if (TextUtils.isEmpty(RankRichItemFragment.this.user.getToaster())) {
                        return;
                    }
                    CommonToast.show(RankRichItemFragment.this.user.getToaster());
                }
            }
        });
        // Each slot's tap logs the day or week event with that entry's Otherkey and opens its
        // detail screen.
        layoutFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeStatus == 1) {
                    StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-富豪榜-日榜", "查看男生-" + rankItems.get(0).getOtherkey(), "cknx_" + rankItems.get(0).getOtherkey(), null);
                } else {
                    StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-富豪榜-周榜", "查看男生-" + rankItems.get(0).getOtherkey(), "cknx_" + rankItems.get(0).getOtherkey(), null);
                }
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("userInfo", rankItems.get(0));
                openActivity(UserDetailManActivity.class, mBundle);

            }
        });
        layoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeStatus == 1) {
                    StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-富豪榜-日榜", "查看男生-" + rankItems.get(1).getOtherkey(), "cknx_" + rankItems.get(1).getOtherkey(), null);
                } else {
                    StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-富豪榜-周榜", "查看男生-" + rankItems.get(1).getOtherkey(), "cknx_" + rankItems.get(1).getOtherkey(), null);
                }
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("userInfo", rankItems.get(1));
                openActivity(UserDetailManActivity.class, mBundle);

            }
        });
        layoutThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeStatus == 1) {
                    StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-富豪榜-日榜", "查看男生-" + rankItems.get(2).getOtherkey(), "cknx_" + rankItems.get(2).getOtherkey(), null);
                } else {
                    StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-富豪榜-周榜", "查看男生-" + rankItems.get(2).getOtherkey(), "cknx_" + rankItems.get(2).getOtherkey(), null);
                }
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("userInfo", rankItems.get(2));
                openActivity(UserDetailManActivity.class, mBundle);

            }
        });

        // Every slot is hidden first and then revealed by count, so a refresh with fewer items
        // does not leave old slots showing. For example, size 2 shows the first and second slots
        // only; INVISIBLE keeps the slot's space in the layout.
        layoutFirst.setVisibility(View.INVISIBLE);
        layoutTwo.setVisibility(View.INVISIBLE);
        layoutThree.setVisibility(View.INVISIBLE);

        if (rankItems != null && rankItems.size() != 0) {
            if (rankItems.size() == 1) {
                layoutFirst.setVisibility(View.VISIBLE);
                // An empty photo or name is skipped, leaving that view as it already was.
                if (!TextUtils.isEmpty(rankItems.get(0).getPhoto())) {
                    loadAvatar(getActivity(), rankItems.get(0).getPhoto(), imgFirst);
                }
                if (!TextUtils.isEmpty(rankItems.get(0).getNick_name())) {
                    tvFirstName.setText(rankItems.get(0).getNick_name());
                }
            }
            if (rankItems.size() == 2) {
                layoutFirst.setVisibility(View.VISIBLE);
                layoutTwo.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(rankItems.get(0).getPhoto())) {
                    loadAvatar(getActivity(), rankItems.get(0).getPhoto(), imgFirst);
                }
                if (!TextUtils.isEmpty(rankItems.get(0).getNick_name())) {
                    tvFirstName.setText(rankItems.get(0).getNick_name());
                }
                if (!TextUtils.isEmpty(rankItems.get(1).getPhoto())) {
                    loadAvatar(getActivity(), rankItems.get(1).getPhoto(), imgTwo);
                }
                if (!TextUtils.isEmpty(rankItems.get(1).getNick_name())) {
                    tvTwoName.setText(rankItems.get(1).getNick_name());
                }
            }
            if (rankItems.size() >= 3) {
                layoutFirst.setVisibility(View.VISIBLE);
                layoutTwo.setVisibility(View.VISIBLE);
                layoutThree.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(rankItems.get(0).getPhoto())) {
                    loadAvatar(getActivity(), rankItems.get(0).getPhoto(), imgFirst);
                }
                if (!TextUtils.isEmpty(rankItems.get(0).getNick_name())) {
                    tvFirstName.setText(rankItems.get(0).getNick_name());
                }
                if (!TextUtils.isEmpty(rankItems.get(1).getPhoto())) {
                    loadAvatar(getActivity(), rankItems.get(1).getPhoto(), imgTwo);
                }
                if (!TextUtils.isEmpty(rankItems.get(1).getNick_name())) {
                    tvTwoName.setText(rankItems.get(1).getNick_name());
                }
                if (!TextUtils.isEmpty(rankItems.get(2).getPhoto())) {
                    loadAvatar(getActivity(), rankItems.get(2).getPhoto(), imgThree);
                }
                if (!TextUtils.isEmpty(rankItems.get(2).getNick_name())) {
                    tvThreeName.setText(rankItems.get(2).getNick_name());
                }
            }
        }
        // Redraws the adapter after the header has been filled.
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Loads the full URL from CacheManager with no fade and a placeholder. Unlike the rows, it
     * sets no error image and applies no crop transform; the target views here are CircleImageView
     * instances.
     */
    private void loadAvatar(Context context, String headUrl, ImageView imageView) {
        Glide.with(context)
                .load(CacheManager.getInstance().getFullUrl(headUrl))
                .dontAnimate()
                .placeholder(R.mipmap.bg_loading_round_default)
                .into(imageView);
    }

    /**
     * Reads the current user from App each time, not from the field. Play_ident 1 or 4 navigates
     * with mode 0, 2 navigates with mode 1, and any other value, such as 3, does nothing, so the
     * caller's checks continue after it.
     */
    private void showChargeDialog() {
        User user = App.getInstance().getCurrentUser();
        if (user.getPlay_ident() == 1 || user.getPlay_ident() == 4) {
            new AuthNavigator(getActivity(), 0).navigate();
        } else if (user.getPlay_ident() == 2) {
            new AuthNavigator(getActivity(), 1).navigate();
        }
    }

    /**
     * Fetches the current user by id. On success it replaces both the field and App's stored user,
     * so later taps and bindings read the new values; on error the previous user is kept.
     */
    private void loadUserInfo() {
        addDisposable(RetrofitClient.getInstance().getApiService().getPersionOne(user.getId())
                .compose(RxHelper.<User>ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User result) {
                        RankRichItemFragment.this.user = result;
                        App.getInstance().setUser(result);
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                }));
    }
}
