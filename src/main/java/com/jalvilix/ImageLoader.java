/*
 * Thin static wrappers over Glide: each starts a request scoped to the given Context or Activity
 * and loads it into an ImageView. They differ only in source type, placeholder, disk caching and
 * cropping.
 */
package com.jalvilix;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * 图片加载（Glide）
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载地址（本地文件用 file:// 前缀），缓存原图
     */
    public static void loadUrl(Context context, String url, ImageView imageView) {
        // SOURCE caches the original downloaded data rather than resized results; centerCrop fills
        // the view and trims the overflow.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(imageView);
    }

    /**
     * 加载本地图片文件，加载完成前显示占位图
     */
    public static void loadImage(Activity activity, File file, ImageView imageView, int placeholder) {
        Glide.with(activity).load(file).placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop().into(imageView);
    }

    public static void loadWithPlaceholder(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).into(imageView);
    }
}
