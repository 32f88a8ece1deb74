// Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView, not served): a single tap on the view.
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {

    /**
     * 单击了视图，x、y 为点击位置
     */
    void onViewTap(View view, float x, float y);
}
