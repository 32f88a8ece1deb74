/*
 * Shows the list of message sessions. The fragment registers itself as a record callback with the
 * MessageManager singleton in initData and removes itself in onDestroy. In between, onResume and
 * event 50 call notifyRecordChanged. Record lists delivered to onRecordsLoaded either switch the
 * screen to the empty view or are sorted by most recent contact and handed to the adapter. Tapping
 * a row opens MessageDetailActivity for that record's target id.
 */
package com.lanterel.fastcall.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.mellanix.callback.RecordCallback;
import com.mellanix.im.MessageManager;
import com.mellanix.model.RecordEntity;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.MessageDetailActivity;
import com.lanterel.fastcall.adapter.MessageSessionAdapter;
import com.lanterel.fastcall.common.BaseFragment;
import com.lanterel.fastcall.utils.LogUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息-会话列表
 */
public class MessageSessionListFragment extends BaseFragment implements RecordCallback,
        MessageSessionAdapter.OnItemClickListener {

    @BindView(R.id.lv_message_session)
    ListView mListView;
    @BindView(R.id.ll_empty_list)
    LinearLayout mEmptyView;
    @BindView(R.id.iv_empty_icon)
    ImageView mImaEmpty;
    @BindView(R.id.tv_empty_text)
    TextView mTxtEmpty;

    private MessageSessionAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_session_list;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        // The adapter is created with null items, so rows appear only once onRecordsLoaded calls
        // setItems.
        adapter = new MessageSessionAdapter(getActivity(), null);
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        MessageManager.getInstance().addRecordCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 回到列表时重新加载会话（聊天页里发出的消息、已读状态）
        MessageManager.getInstance().notifyRecordChanged();
    }

    @Override
    public void onRecordsLoaded(List<RecordEntity> list) {
        // Both null and empty lists show the empty state. The adapter keeps its previous rows in
        // the hidden list until a non-empty load replaces them.
        if (list == null || list.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mImaEmpty.setImageResource(R.mipmap.empty_follow);
            mTxtEmpty.setText("暂无消息");
        } else {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // 最近联系的在前
            Collections.sort(list, new Comparator<RecordEntity>() {
                @Override
                public int compare(RecordEntity o1, RecordEntity o2) {
                    // Arguments are swapped to sort newest first: contact times 100, 300 and 200
                    // come out as 300, 200, 100. Long.compare avoids the overflow that subtracting
                    // two longs could cause.
                    return Long.compare(o2.getContactTime(), o1.getContactTime());
                }
            });
            // The adapter gets the same list object that was sorted in place.
            adapter.setItems(list);
        }
    }

    @Override
    public void onCountChanged(int num) {
    }

    @Override
    public void onItemClick(RecordEntity item, int position) {
        // A null item is ignored, so no detail screen opens without a target id.
        if (item != null) {
            MessageDetailActivity.start(getActivity(), item.getTargetId());
        }
    }

    @Override
    public void handleEvent(int catalog, Bundle data) {
        switch (catalog) {
            // Event 50 asks the manager to re-deliver records, which refreshes the list through
            // onRecordsLoaded.
            case 50:
                LogUtils.logDebug(MessageSessionListFragment.class, "会话列表刷新");
                MessageManager.getInstance().notifyRecordChanged();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removal pairs with the registration in initData. Without it, the manager would keep a
        // reference to this fragment and could call into its views after destruction.
        MessageManager.getInstance().removeRecordCallback(this);
        super.onDestroy();
    }
}
