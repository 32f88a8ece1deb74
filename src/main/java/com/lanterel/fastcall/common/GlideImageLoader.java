/*
 * Banner image loader that treats each banner entry as an Ad and loads its photo with Glide as a
 * bitmap, showing a loading placeholder until the image arrives.
 */
package com.lanterel.fastcall.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.model.Ad;
import com.lanterel.fastcall.widget.banner.loader.ImageLoader;

/**
 * @desc: 轮播图加载器
 */
public class GlideImageLoader extends ImageLoader{
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        // path must be an Ad; any other object fails the cast.
        Glide.with(context).load(((Ad) path).getAdPhoto()).asBitmap().placeholder(R.mipmap.bg_loading_default).into(imageView);
    }
}
