/*
 * Builds each banner page as a new ImageView that center-crops its image. The class is abstract,
 * so a subclass supplies the rest of BannerImageLoader.
 */
package com.lanterel.fastcall.widget.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 每一页都是一张 ImageView 的轮播图加载器
 */
public abstract class ImageLoader extends BannerImageLoader<ImageView> {

    @Override
    public ImageView createImageView(Context context, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
