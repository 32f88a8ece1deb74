/*
 * Shows a paged list of users from getReadmeRecord for the logged-in user and opens a detail page
 * when an entry is tapped. initData loads the page in pageIndex and replaces the adapter contents,
 * while loadMoreVisitors appends the next page. Both advance pageIndex only when a page returns
 * items. Pull-to-refresh resets pageIndex to 1 before calling initData, and load-more calls
 * loadMoreVisitors, so they share pageIndex as the paging cursor. An empty or failed initial load
 * swaps the list for the empty-state layout.
 */
package com.lanterel.fastcall.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.adapter.VisitorAdapter;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.AnalyticsUtils;
import com.lanterel.fastcall.utils.RxHelper;

import java.util.List;

public class GoddessVisitorActivity extends BaseActivity implements BaseRecycleAdapter.OnItemClickListener {


    @BindView(R.id.txt_toolbar_title)
    TextView mTitleTv;

    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.recycleView)
    RecyclerView mRecyclerView;

    @BindView(R.id.ll_empty_list)
    LinearLayout mLayoutEmpty;
    @BindView(R.id.iv_empty_icon)
    ImageView mImageView;

    @BindView(R.id.tv_empty_text)
    TextView mTextView;

    private VisitorAdapter visitorAdapter;
    /**
     * Next page to request, starting at 1; after a first load and one non-empty load-more it is 3.
     */
    private int pageIndex = 1;

    @Override
    protected void initContentView(Bundle savedInstanceState, String desId) {
        setContentView(R.layout.activity_goddess_visitor);
    }

    @Override
    protected void initViews() {
        mTitleTv.setText(getString(R.string.message_title_visit));

        visitorAdapter = new VisitorAdapter(this);
        visitorAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(visitorAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mSmartRefreshLayout.setEnableLoadmore(true);
        mSmartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Reset before initData so the refreshed list starts again at page 1, and setData
                // replaces what was shown.
                pageIndex = 1;
                initData();
            }
        });

        mSmartRefreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                loadMoreVisitors();
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        User user = App.getInstance().getCurrentUser();
        // Without a current user, no request is made.
        if (user != null) {
            addDisposable(RetrofitClient.getInstance().getApiService().getReadmeRecord(user.getId(), String.valueOf(pageIndex))
                    .compose(RxHelper.<List<User>>ioToMainTransformer())
                    .subscribeWith(new ApiCallback<List<User>>() {

                        @Override
                        public void onSuccess(List<User> users) {
                            if (users != null && users.size() > 0) {

                                mRecyclerView.setVisibility(View.VISIBLE);
                                mLayoutEmpty.setVisibility(View.GONE);
                                // Incremented only on a non-empty page, so the next load-more asks
                                // for the page after this one.
                                pageIndex++;
                                visitorAdapter.setData(users);
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                                mLayoutEmpty.setVisibility(View.VISIBLE);
                            }
                            // Both indicators are finished because this method serves both the
                            // initial load and pull-to-refresh.
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadmore();
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            mSmartRefreshLayout.finishRefresh();
                            mRecyclerView.setVisibility(View.GONE);
                            mLayoutEmpty.setVisibility(View.VISIBLE);
                            // On failure the empty-state area shows a network error icon and
                            // message instead of the list.
                            mImageView.setImageResource(R.mipmap.error_network);
                            mTextView.setText("请稍作休息,一会再来");
                        }
                    }));
        }
    }

    protected void loadMoreVisitors() {
        User user = App.getInstance().getCurrentUser();
        if (user != null) {
            addDisposable(RetrofitClient.getInstance().getApiService().getReadmeRecord(user.getId(), String.valueOf(pageIndex))
                    .compose(RxHelper.<List<User>>ioToMainTransformer())
                    .subscribeWith(new ApiCallback<List<User>>() {

                        @Override
                        public void onSuccess(List<User> users) {
                            // An empty page appends nothing and keeps pageIndex, so the next
                            // load-more asks for the same page number again.
                            if (users != null && users.size() > 0) {
                                pageIndex++;
                                visitorAdapter.addData(users);
                            }
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadmore();
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            // Failure leaves pageIndex and the shown list unchanged; only the
                            // indicators are closed.
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadmore();

                        }
                    }));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        User user = (User) visitorAdapter.getItem(position);
        // Entries without an otherId are ignored. Sex 1 opens the man's detail page with the whole
        // User as a parcelable, sex 2 opens the woman's page by otherId, and any other value does
        // nothing.
        if (user != null && !TextUtils.isEmpty(user.getOtherId())) {
            if (user.getSex() == 1) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("userInfo", user);
                bundle.putString("userInfoType", "userInfoType");
                openActivity(UserDetailManActivity.class, bundle);
            }
            if (user.getSex() == 2) {
                UserDetailWomenActivity.startWithUserId(this, user.getOtherId());
            }

        }
    }

    @Override
    public void finish() {
        // Tracks event 2 on every call to finish, before the activity closes.
        AnalyticsUtils.trackEvent(2);
        super.finish();
    }
}
