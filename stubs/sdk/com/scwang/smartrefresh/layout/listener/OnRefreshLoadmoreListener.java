// Stand-in for SmartRefreshLayout 1.0.4 (com.scwang.smartrefresh:SmartRefreshLayout, not served): both listeners in one.
package com.scwang.smartrefresh.layout.listener;

/**
 * 刷新和加载监听器
 */
public interface OnRefreshLoadmoreListener extends OnRefreshListener, OnLoadmoreListener {
}
