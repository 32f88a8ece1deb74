/*
 * Shows newcomer profiles in a three-column grid of square cards, each with a photo, a shortened
 * nickname with age, and an online-status label. loadData fetches the first page for the logged-in
 * user and onLoadmore appends later pages, using the page state kept by BaseListFragment. Each
 * result row is drawn by bindViewHolder. Glide image requests pause while the grid scrolls and
 * resume when it settles. Tapping a card opens the detail screen only for identified users and
 * shows a toast otherwise.
 */
package com.lanterel.fastcall.fragment;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.commonlibrary.views.toast.CommonToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.UserDetailWomenActivity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseListFragment;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.ToastUtils;

/**
 * 首页 新人界面
 */
public class HomeNewFragment extends BaseListFragment<User> implements BaseRecycleAdapter.OnItemClickListener {
    /**
     * Logged-in user, re-read in initListeners and again in loadData. Its id keys both list
     * requests, and while it is null neither request is sent.
     */
    private User currentUser;
    /**
     * Pixel side length of every square card, computed once in initListeners and applied in
     * bindViewHolder.
     */
    private int itemWidth;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_new_person;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires on every resume, so each return to this tab is reported again.
        StatisticsReporter.getInstance().reportEvent(getContext(), "首页-新人", "首页-新人", "sy_xinren", null);


    }

    @Override
    protected void initListeners() {
        currentUser = App.getInstance().getCurrentUser();
        // Removes 20dp of total horizontal padding and splits the rest into three columns. For
        // example, a 1080px screen at density 3 gives (1080 - 60) / 3 = 340px per card.
        itemWidth = (ToastUtils.getScreenWidth() - ToastUtils.dpToPx(20)) / 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        getRecyclerView().setLayoutManager(gridLayoutManager);
        getAdapter().setOnItemClickListener(this);

        // Pausing Glide during a fling stops new image loads while rows fly past, and going idle
        // resumes the queued loads for the visible cards.
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Glide.with(fragment) needs the fragment attached to its activity, so scroll
                    // events arriving after detach are ignored.
                    if (isAdded()) {
                        Glide.with(HomeNewFragment.this).resumeRequests();
                    }
                } else {
                    if (isAdded()) {
                        Glide.with(HomeNewFragment.this).pauseRequests();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.item_home_new_person;
    }

    @Override
    public void bindViewHolder(RecycleViewHolder viewHolder, int position, User model) {
        RelativeLayout mRootRl = (RelativeLayout) viewHolder.getView(R.id.root_rl);

        CardView mCardView = (CardView) viewHolder.getView(R.id.card_new_person);
        ImageView imgPerson = (ImageView) viewHolder.getView(R.id.img_new_person_photo);
        TextView tvName = (TextView) viewHolder.getView(R.id.tv_new_person_name);
        TextView tvStatus = (TextView) viewHolder.getView(R.id.tv_home_new_person_status);

        // Forces the card to a square of itemWidth. The cast requires the card's parent in
        // item_home_new_person to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCardView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;

        // Column padding: the left column gets 5dp outside and 2.5dp inside, the right column the
        // mirror, and the middle 2.5dp on both sides. This gives 5dp edges and 5dp gaps, and the
        // six paddings add up to the 20dp subtracted when computing itemWidth.
        if (position % 3 == 0) {
            mRootRl.setPadding(ToastUtils.dpToPx(5), 0, ToastUtils.dpToPx(2.5f), 0);
        } else if (position % 3 == 2) {
            mRootRl.setPadding( ToastUtils.dpToPx(2.5f),0, ToastUtils.dpToPx(5), 0);
        } else {
            mRootRl.setPadding( ToastUtils.dpToPx(2.5f),0, ToastUtils.dpToPx(2.5f), 0);
        }

        // Loads the photo path resolved to a full URL by CacheManager, with the same default image
        // as placeholder and error. SIZE_ORIGINAL decodes at the source size instead of the card
        // size.
        Glide.with(getActivity())
                .load(CacheManager.getInstance().getFullUrl(model.getPhoto()))
                .error(R.mipmap.bg_loading_default)
                .placeholder(R.mipmap.bg_loading_default)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(imgPerson);

        String age = "(" + model.getAge() + "岁)";
        // Names of 7 or more characters keep only their first 5 plus "...", so an 8-character name
        // shows as 5 characters and "...". A 6-character name is shown whole.
        String nickName = model.getNick_name().length() >= 7 ? model.getNick_name().substring(0, 5) + "..." :
                model.getNick_name();

        tvName.setText(nickName + age);
        // setCompoundDrawables draws a drawable using the bounds it already has, so each status
        // icon gets bounds equal to its minimum size before use.
        Drawable icon_online = getResources().getDrawable(R.drawable.shape_green);
        icon_online.setBounds(0, 0, icon_online.getMinimumWidth(), icon_online.getMinimumHeight());

        Drawable icon_yellow = getResources().getDrawable(R.drawable.shape_yellow);
        icon_yellow.setBounds(0, 0, icon_yellow.getMinimumWidth(), icon_yellow.getMinimumHeight());

        Drawable icon_red = getResources().getDrawable(R.drawable.shape_red);
        icon_red.setBounds(0, 0, icon_red.getMinimumWidth(), icon_red.getMinimumHeight());

        Drawable icon_grey = getResources().getDrawable(R.drawable.shape_grey);
        icon_grey.setBounds(0, 0, icon_grey.getMinimumWidth(), icon_grey.getMinimumHeight());

        // Status 1 shows 空闲 with the green icon, 2 and 3 both show 忙碌 with the red icon, and 4
        // shows 离线 with the grey icon.
        if (model.getImstate() == 1) {
            tvStatus.setText("空闲");
            tvStatus.setCompoundDrawables(icon_online, null, null, null);
        } else if (model.getImstate() == 2) {
            tvStatus.setText("忙碌");
            tvStatus.setCompoundDrawables(icon_red, null, null, null);
        } else if (model.getImstate() == 3) {
            tvStatus.setText("忙碌");
            tvStatus.setCompoundDrawables(icon_red, null, null, null);
        }else if (model.getImstate() == 4) {
            tvStatus.setText("离线");
            tvStatus.setCompoundDrawables(icon_grey, null, null, null);
        } else {
            // Any other status value shows no icon.
            tvStatus.setCompoundDrawables(null, null, null, null);
        }

    }

    @Override
    public void loadData() {
        currentUser = App.getInstance().getCurrentUser();
        // A refresh always restarts paging at page 1.
        setCurrentPage(1);
        if (currentUser != null) {
            StatisticsReporter.getInstance().reportEvent(getActivity(),"首页-新人", "首页-新人-刷新", "sy_xinren_shuaxin", null);
            // The response goes to the base class's refresh callback, and the subscription is
            // registered through addDisposable.
            addDisposable(RetrofitClient.getInstance()
                    .getApiService().getPersonList(currentUser.getId(),1, 2,2, 0)
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(getRefreshCallback()));
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Uses the user cached by the last loadData or initListeners call rather than reading it
        // again.
        if (currentUser != null) {
            StatisticsReporter.getInstance().reportEvent(getActivity(),"首页-新人", "首页-新人-加载", "sy_xinren_jiazai", null);
            addDisposable(RetrofitClient.getInstance()
                    .getApiService()
                    .getPersonList(currentUser.getId(),getCurrentPage(), 2,2,getBeginIndex())
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(getLoadMoreCallback()));
        }
    }

    @Override
    public void onItemClick(View view, final int position) {
        User item = getAdapter().getItem(position);
        // Only users whose isIdent() is true can be opened. A null item falls through to the
        // toast.
        if (item != null && item.isIdent()) {
            UserDetailWomenActivity.startWithUser(getActivity(), item);
            // The event id carries the tapped position, e.g. position 4 reports cknx_4.
            StatisticsReporter.getInstance().reportEvent(getActivity(),"首页-新人","查看女神-N", "cknx_"+position, null);

        } else {
            CommonToast.show("她还不是女神哦,暂时无法查看");
        }
    }

}
