/*
 * List fragment base that replaces BaseFragment's view creation. It inflates the subclass layout
 * or common_fragment_list, binds the views, and attaches an adapter that takes layouts, view types
 * and binding from getItemLayoutId, getCustomItemType and bindViewHolder. onViewCreated calls
 * loadData after the inherited init hooks, and pull-to-refresh and pull-up call loadData and
 * loadMore. The callbacks from getRefreshCallback and getLoadMoreCallback advance currentPage,
 * replace or append adapter data, copy beginIndex from a leading User item, and end both refresh
 * animations.
 */
package com.lanterel.fastcall.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.LogUtils;

import java.util.List;

/**
 * <p>List Fragment基类</p>
 */

public abstract class BaseListFragment<T> extends BaseFragment implements OnRefreshListener, OnRefreshLoadmoreListener {

    @BindView(R.id.recycleView)
    RecyclerView mRecycleView;
    @BindView(R.id.ll_empty_list)
    LinearLayout mLayoutEmpty;
    @BindView(R.id.iv_empty_icon)
    ImageView mImageView;
    @BindView(R.id.tv_empty_text)
    TextView mTextView;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefresh;
    /**
     * Kept from onCreateView so onDestroyView can release the bound views.
     */
    Unbinder unbinder;
    private View placeholderView;
    private BaseRecycleAdapter<T> adapter;
    private View rootView;
    /**
     * 当前页
     */
    private int currentPage;
    /**
     * Copied from the first element of the latest response when that element is a User; otherwise
     * it keeps its last value, starting from 0.
     */
    private int beginIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getLayoutId() != 0){
            // Inflated without a parent; the fragment manager attaches the returned view to the
            // container later.
            rootView = inflater.inflate(getLayoutId(),null);
        }else {
            rootView = inflater.inflate(R.layout.common_fragment_list,null);
        }
        unbinder = ButterKnife.bind(this,rootView);
        // Adapter and listeners are set up here rather than in initViews, which this class leaves
        // empty for subclasses.
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DelegateAdapter(getActivity());
        mRecycleView.setAdapter(adapter);
        mSmartRefresh.setOnRefreshListener((OnRefreshListener)this);
        mSmartRefresh.setOnLoadmoreListener((OnLoadmoreListener)this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts automatically once the view and the inherited init hooks are
        // ready.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {}


    /**
     * A negative value means no custom type, so DelegateAdapter falls back to the base adapter's
     * type for that position.
     */
    public int getCustomItemType(int position){
        return -1;
    }

    public RecyclerView getRecyclerView(){
        return mRecycleView;
    }

    public SmartRefreshLayout getSmartRefresh(){
        return mSmartRefresh;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getBeginIndex() {
        return beginIndex;
    }

    public LinearLayout getEmptyLayout(){
        return mLayoutEmpty;
    }

    public ImageView getImageView(){
        return mImageView;
    }

    public TextView getTextView(){
        return mTextView;
    }

    public BaseRecycleAdapter<T> getAdapter() {
        return adapter;
    }

    public void loadMore (){}

    private class DelegateAdapter extends BaseRecycleAdapter<T> {

        protected DelegateAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId(int viewType) {
            return getItemLayoutId(viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // Any value of zero or more returned by getCustomItemType becomes the row's view type.
            return getCustomItemType(position) < 0 ?
                    super.getItemViewType(position)
                    : getCustomItemType(position);
        }

        @Override
        public void convert(RecycleViewHolder holder, int position, T item) {
            BaseListFragment.this.bindViewHolder(holder, position, item);
        }
    }

    public ApiCallback<List<T>> getRefreshCallback() {
        return new ApiCallback<List<T>>() {
            @Override
            public void onSuccess(List<T> data) {
                mSmartRefresh.finishRefresh();
                mSmartRefresh.finishLoadmore();
                //判断是否是分页加载
                if(!isLoadMoreMode()){
                    if(data == null || data.size() == 0){
                        mRecycleView.setVisibility(View.GONE);
                        mLayoutEmpty.setVisibility(View.VISIBLE);
                    }else {
                        // Only the first element is inspected, and lists of other types leave
                        // beginIndex unchanged.
                        if(data.get(0) instanceof User){
                            beginIndex = ((User)data.get(0)).getBeginIndex();
                        }
                        LogUtils.logInfo(BaseListFragment.class, "beginIndex1=="+beginIndex);
                        mRecycleView.setVisibility(View.VISIBLE);
                        mLayoutEmpty.setVisibility(View.GONE);
                        currentPage++;
                        LogUtils.logInfo(BaseListFragment.class, "mCurPage1=="+currentPage);
                        adapter.clearData();
                        adapter.setData(data);
                    }
                }else {
                    mRecycleView.setVisibility(View.VISIBLE);
                    mLayoutEmpty.setVisibility(View.GONE);
                    currentPage++;
                    adapter.clearData();
                    adapter.setData(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.logInfo(BaseListFragment.class, "code="+code+"\n"+"msg="+msg);
                // Any failure, in either mode, hides the list and shows the empty layout with the
                // error image and text.
                mRecycleView.setVisibility(View.GONE);
                mLayoutEmpty.setVisibility(View.VISIBLE);
                mImageView.setImageResource(R.mipmap.error_network);
                mTextView.setText("请稍作休息,一会再来");
                mSmartRefresh.finishRefresh();
                mSmartRefresh.finishLoadmore();
            }
        };
    }


    public ApiCallback<List<T>> getLoadMoreCallback() {
        return new ApiCallback<List<T>>() {
            @Override
            public void onSuccess(List<T> data) {
                // Unlike refresh, currentPage advances even for an empty page, and items are
                // appended instead of replacing the list.
                if(data.size() > 0 && data.get(0) instanceof User){
                    beginIndex = ((User)data.get(0)).getBeginIndex();
                }
                currentPage++;
                adapter.addData(data);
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

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        loadMore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view fields at each view teardown; the next onCreateView binds them again.
        unbinder.unbind();
    }

    /**
     * Defaults to false; overriding it selects the other refresh branch in getRefreshCallback.
     */
    public boolean isLoadMoreMode(){
        return false;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindViewHolder(RecycleViewHolder holder, int position, T bean);

    public abstract void loadData();


}
