// Stand-in for SmartRefreshLayout 1.0.4 (com.scwang.smartrefresh:SmartRefreshLayout, not served): the default footer creator.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 默认底部视图的构建器
 */
public interface DefaultRefreshFooterCreater {

    @NonNull
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
