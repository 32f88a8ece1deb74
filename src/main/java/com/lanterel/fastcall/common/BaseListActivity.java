/*
 * List screen base built on BaseActivity. initContentView sets the subclass layout or
 * common_activity_list. initViews attaches a RecyclerView adapter that takes item layout and
 * binding from getItemLayoutId and bindViewHolder. Pull-to-refresh calls loadData and pull-up
 * calls loadMore. getRefreshCallback and getLoadMoreCallback return result handlers that share the
 * page counter, replace or append adapter data, end both refresh animations, and switch between
 * the list and the empty or error view.
 */
package com.lanterel.fastcall.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.network.callback.ApiCallback;

import java.util.List;

/**
 * <p>List基类</p>
 */
public abstract class BaseListActivity<T> extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {

    @BindView(R.id.recycleView)
    RecyclerView mRecycleView;
    @BindView(R.id.iv_empty_icon)
    ImageView mImageView;
    @BindView(R.id.tv_empty_text)
    TextView mTextView;
    @BindView(R.id.ll_empty_list)
    LinearLayout mEmptyView;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefresh;


    /**
     * Created in initViews; an override of initViews that skips super leaves it null for the
     * callbacks.
     */
    private BaseRecycleAdapter<T> adapter;
    /**
     * Starts at 0 and is 2 after a refresh that shows data, and each non-empty load-more adds one.
     * Example: refresh with 20 items gives 2, load-more with 20 gives 3, and load-more with none
     * stays at 3.
     */
    private int page;

    public ApiCallback<List<T>> getRefreshCallback() {
        return new ApiCallback<List<T>>() {
            @Override
            public void onSuccess(List<T> data) {
                // When the empty view is shown, this increment is the only change to page; when
                // data is shown, it is overwritten with 2 below.
                page++;
                adapter.clearData();
                mSmartRefresh.finishRefresh();
                mSmartRefresh.finishLoadmore();
                // The empty view is used only when isEmptyViewEnabled returns true. Otherwise an
                // empty or null list goes to the else branch and is handed to the adapter as is.
                if ((data == null || data.size() <= 0) && (mEmptyView != null && isEmptyViewEnabled() == true)) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecycleView.setVisibility(View.GONE);
                } else {
                    if(mEmptyView != null ){
                        mEmptyView.setVisibility(View.GONE);
                    }
                    mRecycleView.setVisibility(View.VISIBLE);
                    adapter.setData(data);
                    page = 2;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure shows the empty view with the error image and text whether or not
                // isEmptyViewEnabled is true.
                mRecycleView.setVisibility(View.GONE);
                if(mEmptyView != null ){
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                mSmartRefresh.finishRefresh();
                mSmartRefresh.finishLoadmore();
                mImageView.setImageResource(R.mipmap.error_network);
                mTextView.setText("呜呜，加载失败～");
            }
        };
    }


    public ApiCallback<List<T>> getLoadMoreCallback() {
        return new ApiCallback<List<T>>() {
            @Override
            public void onSuccess(List<T> data) {
                // An empty page leaves both the counter and the adapter unchanged.
                if (data.size() > 0) {
                    page++;
                    adapter.addData(data);
                }
                mSmartRefresh.finishRefresh();
                mSmartRefresh.finishLoadmore();
            }

            @Override
            public void onFailure(int code, String msg) {
                mSmartRefresh.finishRefresh();
                mSmartRefresh.finishLoadmore();
            }
        };
    }

    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState, String tag) {
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        } else {
            setContentView(R.layout.common_activity_list);
        }
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initViews() {
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        // Runs after ButterKnife.bind in BaseActivity.onCreate, so mRecycleView and mSmartRefresh
        // are already set.
        adapter = new DelegateAdapter(this);
        mRecycleView.setAdapter(adapter);
        mSmartRefresh.setOnRefreshListener((OnRefreshListener) this);
        mSmartRefresh.setOnLoadmoreListener((OnLoadmoreListener) this);
    }

    public SmartRefreshLayout getSmartRefresh() {
        return mSmartRefresh;
    }

    public RecyclerView getRecycleView() {
        return mRecycleView;
    }

    public BaseRecycleAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * Defaults to false, so empty results keep the list visible instead of showing the empty view.
     */
    public boolean isEmptyViewEnabled(){
        return false;
    }

    /**
     * 子类可决定使用下那个分页加载
     */
    public void loadMore(){}

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        loadMore();
    }

    /**
     * Ignores viewType and uses the same item layout for every row.
     */
    private class DelegateAdapter extends BaseRecycleAdapter<T> {

        public DelegateAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId(int viewType) {
            return getItemLayoutId();
        }

        @Override
        public void convert(RecycleViewHolder holder, int position, T item) {
            BaseListActivity.this.bindViewHolder(holder, position, item);
        }
    }

    public int getPage() {
        return page;
    }

    public abstract void bindViewHolder(RecycleViewHolder holder, int position, T bean);

    public abstract int getItemLayoutId();

    public abstract void loadData();

}
