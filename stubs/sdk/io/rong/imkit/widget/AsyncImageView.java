/*
 * Stand-in for RongCloud IMKit 2.x io.rong.imkit.widget.AsyncImageView (not served): an ImageView that loads an
 * avatar url through Glide.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param defaultResId 没有头像或加载中显示的图，0 为不显示
     */
    public void setAvatar(String url, int defaultResId) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(defaultResId);
        } else {
            Glide.with(getContext()).load(url).placeholder(defaultResId).into(this);
        }
    }
}
