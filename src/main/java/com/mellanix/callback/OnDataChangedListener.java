package com.mellanix.callback;

/**
 * description: com.mellanix.callback#OnDataChangedListener
 * 数据变化后回调
 */
public interface OnDataChangedListener {

    /**
     * 数据变化时回调
     *
     * @param type 变化类型
     * @param obj 数据
     */
    void onDataChanged(int type,Object obj);
}
