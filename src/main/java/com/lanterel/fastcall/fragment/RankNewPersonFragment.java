/*
 * Shows the newcomer ranking (排行-新人榜): one request fetches page 1 of ranked users and a second
 * fetches the signed-in user's own rank. showTopThree splits the result. It puts the first three
 * users into a header that bindHeaderViews caches, and gives the rest to the list adapter, whose
 * rows bindViewHolder numbers from 4 upward. The header must be inflated and bound before a result
 * is shown, because showTopThree writes straight into its views. rankUsers holds the latest
 * result, and the header click listeners read it when tapped, so a tap refers to the most recent
 * list.
 */
package com.lanterel.fastcall.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.UserDetailWomenActivity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseListFragment;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.jalvilix.CircleCropTransformation;
import com.app.commonlibrary.views.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行-新人榜
 */


public class RankNewPersonFragment extends BaseListFragment<User> {
    @BindView(R.id.ll_new_person)
    LinearLayout mLlNewPerson;
    @BindView(R.id.tv_my_rank)
    TextView mTvMyRank;
    @BindView(R.id.ll_no_rank_data)
    LinearLayout mLlNoRankData;
    @BindView(R.id.ll_new_user)
    LinearLayout mLlNewUser;
    /**
     * Passed unchanged as the type argument to both getPersonRankList and getMyRanking.
     */
    private int rankType = 2;
    /**
     * Requested page size: if the server returns 11 users, three fill the header and eight fill
     * the list.
     */
    private int pageSize = 11;
    private int rankSex = 1;
    /**
     * Latest ranking result; showTopThree replaces its contents in place, and the header click
     * listeners read it at tap time.
     */
    private List<User> rankUsers = new ArrayList<>();
    /**
     * Signed-in user whose id goes into both requests; loadData re-reads it from App, so each load
     * uses the current value.
     */
    private User currentUser;

    /**
     * Top-three header slots for ranks 1 to 3, looked up in bindHeaderViews and invisible until
     * filled.
     */
    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    private LinearLayout thirdLayout;

    private CircleImageView firstAvatar;
    private TextView firstName;

    private CircleImageView secondAvatar;
    private TextView secondName;

    private CircleImageView thirdAvatar;
    private TextView thirdName;

    private View headView;

    @Override
    protected void initListeners() {
        super.initListeners();
        // Read here as well, because loadData and loadMyRank both dereference it.
        currentUser = App.getInstance().getCurrentUser();
        getSmartRefresh().setPrimaryColors(new int[]{Color.parseColor("#ff8838")});
        // Only page 1 is ever requested, so load-more is turned off.
        getSmartRefresh().setEnableLoadmore(false);
        // Pauses Glide image requests while the list moves and resumes them once it is idle.
        // isAdded guards each call because Glide.with on a fragment that is not attached fails.
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (RankNewPersonFragment.this.isAdded()) {
                        Glide.with(RankNewPersonFragment.this).resumeRequests();
                    }
                } else {
                    if (RankNewPersonFragment.this.isAdded()) {
                        Glide.with(RankNewPersonFragment.this).pauseRequests();
                    }
                }
            }
        });
        // Inflated without a parent. bindHeaderViews caches its views, and it then sits above the
        // rows as the adapter's header.
        headView = View.inflate(getActivity(), R.layout.fragment_sort_head, null);//添加HeadView
        bindHeaderViews(headView);
        getAdapter().addHeaderView(headView);
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a page-view event on every resume, not only the first one.
        StatisticsReporter.getInstance().reportEvent(getContext(), "排行-新人榜", "排行-新人榜", "ph_xinrenbang", null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_new_person;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_rank_new;
    }

    /**
     * Binds one row for a user ranked fourth or lower; the top three appear in the header instead.
     */
    @Override
    public void bindViewHolder(RecycleViewHolder holder, final int position, final User user) {
        TextView rankNum = (TextView) holder.getView(R.id.tv_rank_num);
        ImageView avatar = (ImageView) holder.getView(R.id.img_user_avatar);
        TextView nameView = (TextView) holder.getView(R.id.tv_rank_name);
        TextView ageView = (TextView) holder.getView(R.id.tv_rank_age);
        if (user != null) {
            Glide.with(getActivity())
                    .load(CacheManager.getInstance().getFullUrl(user.getPhoto()))
                    .error(R.mipmap.bg_loading_round_default)
                    .placeholder(R.mipmap.bg_loading_round_default)
                    .bitmapTransform(new CircleCropTransformation(getActivity()))
                    .into(avatar);
            // An empty nickname is shown as a single space.
            if (!TextUtils.isEmpty(user.getNick_name())) nameView.setText(user.getNick_name());
            else nameView.setText(" ");

            ageView.setVisibility(View.VISIBLE);
            // Age always gets a 岁 suffix, e.g. 23 becomes "23岁".
            ageView.setText(user.getAge() + "岁");

            // showTopThree gives the adapter rankUsers from index 3 on, so row position 0 is rank
            // 4, position 1 is rank 5, and so on.
            rankNum.setText(String.valueOf(position + 4));
        }
        // The listener is set even for a null user, but it opens the detail page only when the
        // user and its id are present. The reported event carries the row position.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null && !TextUtils.isEmpty(user.getId())) {
                    StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-新人榜", "查看女神-" + user.getOtherkey(), "cknx_" + position, null);
                    UserDetailWomenActivity.startWithUserId(getActivity(), user.getId());
                }
            }
        });
    }

    /**
     * Fetches the signed-in user's own rank into the mLlNewPerson panel; an error leaves the panel
     * as it was.
     */
    private void loadMyRank() {
        addDisposable(
                RetrofitClient.getInstance().getApiService()
                        .getMyRanking(currentUser.getId(), pageSize, rankType)
                        .compose(RxHelper.ioToMainTransformer())
                        .subscribeWith(new ApiCallback<User>() {
                            @Override
                            public void onSuccess(User user) {
                                if (user != null) {
                                    // Users with sex 1 never see the panel, whatever rank comes
                                    // back.
                                    if (currentUser.getSex() == 1) {
                                        mLlNewPerson.setVisibility(View.GONE);
                                    } else {
                                        mLlNewPerson.setVisibility(View.VISIBLE);
                                        // Rank text rules: above 500 shows "500+", 1 to 500 shows
                                        // the number, and 0 or less shows "--". For example, 742
                                        // gives 500+ and 12 gives 12.
                                        if (user.getRanking() > 500) {
                                            mTvMyRank.setText("我的排名\n" + "500+");
                                        } else if (user.getRanking() > 0) {
                                            mTvMyRank.setText("我的排名\n" + user.getRanking());
                                        } else {
                                            mTvMyRank.setText("我的排名\n" + "--");
                                        }
                                        mLlNewPerson.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mLlNewPerson.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(int code, String message) {
                            }
                        })
        );
    }

    /**
     * Requests page 1 of the ranking and then the user's own rank. The two requests run
     * independently, and each is registered through addDisposable.
     */
    @Override
    public void loadData() {
        StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-新人榜", "排行-新人榜-刷新", "ph_xrb_shuaxin", null);
        currentUser = App.getInstance().getCurrentUser();
        addDisposable(
                RetrofitClient.getInstance().getApiService()
                        .getPersonRankList(currentUser.getId(), pageSize, rankType, 1)
                        .compose(RxHelper.ioToMainTransformer())
                        .subscribeWith(new ApiCallback<List<User>>() {
                            @Override
                            public void onSuccess(List<User> list) {
                                // Refresh and load-more indicators are finished on both the
                                // success and the error path.
                                getSmartRefresh().finishRefresh();
                                getSmartRefresh().finishLoadmore();
                                getRecyclerView().setVisibility(View.VISIBLE);
                                getEmptyLayout().setVisibility(View.GONE);
                                // A null or empty list shows the empty layout with its own image
                                // and text instead of the list.
                                if (list != null && list.size() != 0) {
                                    showTopThree(list);
                                    getAdapter().notifyDataSetChanged();
                                } else {
                                    getRecyclerView().setVisibility(View.GONE);
                                    getEmptyLayout().setVisibility(View.VISIBLE);
                                    getImageView().setImageResource(R.mipmap.empty_follow);
                                    getTextView().setText("暂时没有内容哦~·~");
                                }
                            }

                            @Override
                            public void onError(int code, String message) {
                                // Any error swaps the list for the network-error image and
                                // message.
                                getRecyclerView().setVisibility(View.GONE);
                                getEmptyLayout().setVisibility(View.VISIBLE);
                                getImageView().setImageResource(R.mipmap.error_network);
                                getTextView().setText("请稍作休息,一会再来");
                                getSmartRefresh().finishRefresh();
                                getSmartRefresh().finishLoadmore();
                            }
                        })
        );

        loadMyRank();

    }

    /**
     * Copies list into rankUsers and shows one header slot per user, up to three, with avatar and
     * name. It then rebinds the header click listeners and gives the adapter the remaining users.
     */
    private void showTopThree(List<User> list) {
        if (rankUsers != null) {
            rankUsers.clear();
            rankUsers.addAll(list);
        }

        if (rankUsers != null && rankUsers.size() != 0) {
            // Exactly one size branch runs. For example, size 2 shows slots one and two and leaves
            // slot three untouched.
            if (rankUsers.size() == 1) {
                firstLayout.setVisibility(View.VISIBLE);

                // An empty photo or nickname skips that update, so the slot keeps whatever it last
                // showed.
                if (!TextUtils.isEmpty(rankUsers.get(0).getPhoto()))
                    loadAvatar(getActivity(), rankUsers.get(0).getPhoto(), firstAvatar);
                if (!TextUtils.isEmpty(rankUsers.get(0).getNick_name()))
                    firstName.setText(rankUsers.get(0).getNick_name());
            }
            if (rankUsers.size() == 2) {
                firstLayout.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(rankUsers.get(0).getPhoto()))
                    loadAvatar(getActivity(), rankUsers.get(0).getPhoto(), firstAvatar);
                if (!TextUtils.isEmpty(rankUsers.get(0).getNick_name()))
                    firstName.setText(rankUsers.get(0).getNick_name());

                if (!TextUtils.isEmpty(rankUsers.get(1).getPhoto()))
                    loadAvatar(getActivity(), rankUsers.get(1).getPhoto(), secondAvatar);
                if (!TextUtils.isEmpty(rankUsers.get(1).getNick_name()))
                    secondName.setText(rankUsers.get(1).getNick_name());
            }
            if (rankUsers.size() >= 3) {
                firstLayout.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.VISIBLE);
                thirdLayout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(rankUsers.get(0).getPhoto()))
                    loadAvatar(getActivity(), rankUsers.get(0).getPhoto(), firstAvatar);
                if (!TextUtils.isEmpty(rankUsers.get(0).getNick_name()))
                    firstName.setText(rankUsers.get(0).getNick_name());

                if (!TextUtils.isEmpty(rankUsers.get(1).getPhoto()))
                    loadAvatar(getActivity(), rankUsers.get(1).getPhoto(), secondAvatar);
                if (!TextUtils.isEmpty(rankUsers.get(1).getNick_name()))
                    secondName.setText(rankUsers.get(1).getNick_name());

                if (!TextUtils.isEmpty(rankUsers.get(2).getPhoto()))
                    loadAvatar(getActivity(), rankUsers.get(2).getPhoto(), thirdAvatar);
                if (!TextUtils.isEmpty(rankUsers.get(2).getNick_name()))
                    thirdName.setText(rankUsers.get(2).getNick_name());
            }
        }

        // Each listener checks rankUsers' size when tapped, so tapping a slot without a user does
        // nothing.
        firstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rankUsers != null && rankUsers.size() >= 1 && !TextUtils.isEmpty(rankUsers.get(0).getId())) {
                    StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-新人榜", "查看女神-" + rankUsers.get(0).getOtherkey(), "cknx_0", null);
                    UserDetailWomenActivity.startWithUserId(getActivity(), rankUsers.get(0).getId());
                }
            }
        });
        secondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rankUsers != null && rankUsers.size() >= 2 && !TextUtils.isEmpty(rankUsers.get(1).getId())) {
                    StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-新人榜", "查看女神-" + rankUsers.get(1).getOtherkey(), "cknx_1", null);
                    UserDetailWomenActivity.startWithUserId(getActivity(), rankUsers.get(1).getId());
                }
            }
        });
        thirdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rankUsers != null && rankUsers.size() >= 3 && !TextUtils.isEmpty(rankUsers.get(2).getId())) {
                    StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-新人榜", "查看女神-" + rankUsers.get(2).getOtherkey(), "cknx_2", null);
                    UserDetailWomenActivity.startWithUserId(getActivity(), rankUsers.get(2).getId());
                }
            }
        });
        // With 11 users, subList(3, 11), a view backed by rankUsers, passes ranks 4 to 11 to the
        // adapter. With three or fewer users, the list is emptied and redrawn.
        if (rankUsers.size() > 3) {
            getAdapter().setData(rankUsers.subList(3, rankUsers.size()));
        } else {
            getAdapter().setData(new ArrayList<User>());
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Caches the header's views and hides all three slots as INVISIBLE, which keeps their space in
     * the layout until showTopThree fills them.
     */
    private void bindHeaderViews(View view) {
        view.findViewById(R.id.view_bg).setBackgroundResource(R.drawable.shape_sort_new_person_head_bg);
        firstLayout = (LinearLayout) view.findViewById(R.id.layout_first);
        firstAvatar = (CircleImageView) view.findViewById(R.id.img_first_icon);
        firstName = (TextView) view.findViewById(R.id.textView_first_name);
        secondLayout = (LinearLayout) view.findViewById(R.id.layout_two);
        secondAvatar = (CircleImageView) view.findViewById(R.id.img_two_icon);
        secondName = (TextView) view.findViewById(R.id.textView_two_name);
        thirdLayout = (LinearLayout) view.findViewById(R.id.layout_three);
        thirdAvatar = (CircleImageView) view.findViewById(R.id.img_three_icon);
        thirdName = (TextView) view.findViewById(R.id.textView_three_name);
        firstLayout.setVisibility(View.INVISIBLE);
        secondLayout.setVisibility(View.INVISIBLE);
        thirdLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Loads an avatar from its full URL without a fade-in, showing the round placeholder
     * meanwhile. Unlike list rows, it sets no error image and no circle transform.
     */
    private void loadAvatar(Context context, String str, final ImageView imageView) {
        Glide.with(context).load(CacheManager.getInstance().getFullUrl(str)).dontAnimate().placeholder(R.mipmap.bg_loading_round_default).into(imageView);
    }
}
