/*
 * Shows the current user's system notices in a RecyclerView inside a pull-to-refresh layout that
 * has load-more turned off. initData fetches the whole list by user id and passes it to the
 * adapter. Pulling down simply calls initData again. When there is no current user, no request is
 * sent.
 */
package com.lanterel.fastcall.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.adapter.SystemMsgAdapter;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.model.SystemNotice;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.RxHelper;

import java.util.List;

public class SystemMsgActivity extends BaseActivity implements BaseRecycleAdapter.OnItemLongClickListener {

    /**
     * Filled from the layout by SystemMsgActivity_ViewBinding, and used by initViews and by the
     * request callbacks.
     */
    @BindView(R.id.txt_toolbar_title)
    TextView mTitleTv;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.recycleView)
    RecyclerView mRecyclerView;

    private SystemMsgAdapter adapter;

    @Override
    protected void initContentView(Bundle savedInstanceState, String mFrom) {
        setContentView(R.layout.activity_system_msg);
    }

    @Override
    protected void initViews() {
        mTitleTv.setText(getString(R.string.de_actionbar_sub_system));
        adapter = new SystemMsgAdapter(this);
        adapter.setOnItemLongClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The list is fetched whole with no paging, so only pull-down refresh is enabled.
        mSmartRefreshLayout.setEnableLoadmore(false);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //下拉刷新
                initData();
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        User user = App.getInstance().getCurrentUser();
        if (user != null) {
            // Every reply, success or failure, ends the refresh spinner.
            addDisposable(RetrofitClient.getInstance().getApiService().getNoticeList(user.getId())
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(new ApiCallback<List<SystemNotice>>() {
                        @Override
                        public void onSuccess(List<SystemNotice> systemNotices) {
                            mSmartRefreshLayout.finishRefresh();
                            // The complete list from each load or refresh is handed to the
                            // adapter.
                            adapter.setData(systemNotices);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            mSmartRefreshLayout.finishRefresh();
                        }
                    }));
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
