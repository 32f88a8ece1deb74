// Stand-in for SmartRefreshLayout 1.0.4 (com.scwang.smartrefresh:SmartRefreshLayout, not served): the load-more footer.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * 上拉加载的底部视图
 */
public interface RefreshFooter {

    View getView();

    /**
     * 正在上拉，release 为 true 时松手即开始加载
     */
    void onPulling(boolean release);

    void onLoading();

    void onFinish();
}
