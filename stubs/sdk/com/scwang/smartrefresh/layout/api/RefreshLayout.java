// Stand-in for SmartRefreshLayout 1.0.4 (com.scwang.smartrefresh:SmartRefreshLayout, not served): the layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

/**
 * 刷新布局（监听器回调时拿到的就是它）
 */
public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();
}
