package com.mellanix.callback;

import com.mellanix.model.RecordEntity;

import java.util.List;

/**
 * description: com.mellanix.callback#RecordCallback
 * 记录回调
 */
public interface RecordCallback {
    /**
     * 记录加载回调
     *
     * @param list 记录列表
     */
    void onRecordsLoaded(List<RecordEntity> list);

    /**
     * 数量变化回调
     *
     * @param num 数量
     */
    void onCountChanged(int num);
}
