package com.lanterel.fastcall.widget.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * 轮播图每一页的创建与加载
 *
 * @param <T> 每一页的 View 类型
 */
public abstract class BannerImageLoader<T extends View> {

    /**
     * 把图片 path（setImages 列表中的一项）加载到这一页
     */
    public abstract void displayImage(Context context, Object path, T imageView);

    /**
     * 创建一页
     *
     * @param position 这一页在 Banner 中的位置：循环播放时 1 为第一张图，0 与最后一页是首尾两张图的副本
     */
    public abstract T createImageView(Context context, int position);
}
