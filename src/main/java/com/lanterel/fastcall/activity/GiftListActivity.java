/*
 * Shows the gifts a given user has received as a paged list with pull-to-refresh and load-more.
 * initData fetches the page held in pageIndex and hands it to the adapter's setData, while
 * loadMoreGifts fetches the same counter's page and passes it to addData. Both advance pageIndex
 * only after a non-empty page, so it always names the next page to fetch. Refresh resets pageIndex
 * to 1 before calling initData. The empty layout stands in for the list when initData gets no
 * gifts or fails.
 */
package com.lanterel.fastcall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.adapter.GiftListAdapter;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.model.AllGift;
import com.lanterel.fastcall.model.GiftEntity;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.CollectionUtils;
import com.lanterel.fastcall.utils.RxHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 收到的礼物列表
 */
public class GiftListActivity extends BaseActivity {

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

    private GiftListAdapter giftListAdapter;
    private String userId;
    /**
     * Next page to request, starting at 1; after pages 1 and 2 arrive non-empty it holds 3.
     */
    private int pageIndex = 1;

    public static void openGiftList(Context context, String userId) {
        Intent intent = new Intent(context, GiftListActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.activity_gift_list);
        // userId is read once here and sent with every page request.
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    protected void initViews() {
        mTitleTv.setText("收到的礼物");

        // Starts with an empty list that initData fills.
        giftListAdapter = new GiftListAdapter(this, new ArrayList<GiftEntity>());
        mRecyclerView.setAdapter(giftListAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mSmartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Resetting first makes the refresh fetch page 1 and go through setData.
                pageIndex = 1;
                initData();
            }
        });

        mSmartRefreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Unlike refresh, pageIndex is not reset here.
                loadMoreGifts();
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        addDisposable(RetrofitClient.getInstance().getApiService().getOtherPresentList(userId, pageIndex)
                .compose(RxHelper.<AllGift>ioToMainTransformer())
                .subscribeWith(new ApiCallback<AllGift>() {

                    @Override
                    public void onSuccess(AllGift allGift) {
                        // A null response and a null or empty details list are all treated as no
                        // gifts.
                        List<GiftEntity> gifts = allGift == null ? null : allGift.getDetails();
                        if (!CollectionUtils.isEmpty(gifts)) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mLayoutEmpty.setVisibility(View.GONE);
                            // After page 1 arrives, the next load-more asks for page 2.
                            pageIndex++;
                            giftListAdapter.setData(gifts);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            mLayoutEmpty.setVisibility(View.VISIBLE);
                        }
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // Only the refresh indicator is stopped. The list is hidden even if
                        // earlier pages were shown, and the empty layout switches to the error
                        // image and text.
                        mSmartRefreshLayout.finishRefresh();
                        mRecyclerView.setVisibility(View.GONE);
                        mLayoutEmpty.setVisibility(View.VISIBLE);
                        mImageView.setImageResource(R.mipmap.error_network);
                        mTextView.setText("呜呜，加载失败～");
                    }
                }));
    }

    /**
     * Fetches the next page; empty or failed responses keep the current list and only stop the
     * indicators.
     */
    protected void loadMoreGifts() {
        addDisposable(RetrofitClient.getInstance().getApiService().getOtherPresentList(userId, pageIndex)
                .compose(RxHelper.<AllGift>ioToMainTransformer())
                .subscribeWith(new ApiCallback<AllGift>() {

                    @Override
                    public void onSuccess(AllGift allGift) {
                        List<GiftEntity> gifts = allGift == null ? null : allGift.getDetails();
                        // An empty page leaves pageIndex as is, so the next load-more asks for the
                        // same page again.
                        if (!CollectionUtils.isEmpty(gifts)) {
                            pageIndex++;
                            giftListAdapter.addData(gifts);
                        }
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // A failed page also leaves pageIndex unchanged and keeps the list shown.
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadmore();
                    }
                }));
    }
}
