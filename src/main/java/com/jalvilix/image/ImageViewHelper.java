/*
 * Loads remote images into an ImageView through ImageLoader. The url first passes through
 * appendSuffix unless the caller opts out. The placeholder variants look up a drawable via
 * ImageResources and, when one exists, show it on the view at once before the load starts.
 */
package com.jalvilix.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.jalvilix.ImageLoader;

/**
 * description: ImageViewHelper
 * 图片加载帮助类
 */
public class ImageViewHelper {

    /**
     * These are marks appended to the end of a url. appendSuffix treats a url ending in S1, S2, L1
     * or L2 as already suffixed.
     */
    public static final String SUFFIX_S1 = "!s1";
    public static final String SUFFIX_S2 = "!s2";
    public static final String SUFFIX_L1 = "!L1";
    public static final String SUFFIX_L2 = "!L2";
    public static final String SUFFIX_L3 = "!L3";

    /**
     * 加载图片，url 会按需加后缀
     */
    public static void load(ImageView imageView, String imgUrl) {

        ImageLoader.load(imageView.getContext(), appendSuffix(imgUrl), imageView);
    }


    /**
     * @param isAppendSuffix 是否对url进行加后缀
     */
    public static void loadWithSuffix(ImageView imgView, String url, boolean isAppendSuffix) {
        String imgUrl = isAppendSuffix ? appendSuffix(url) : url;
        ImageLoader.load(imgView.getContext(), imgUrl, imgView);
    }


    /**
     * @param placeholderType 占位图类型,参考 ImageResources 的 TYPE 系列变量
     */
    public static void loadWithPlaceholder(ImageView imgView, String imgUrl, int placeholderType) {
        int holder = ImageResources.getImageResource(placeholderType);
        // -1 means this type has no drawable, so the view keeps whatever it already shows. The -1
        // is still handed to ImageLoader as the holder.
        if (holder != -1) {
            imgView.setImageResource(holder);
        }
        ImageLoader.loadWithPlaceholder(imgView.getContext(), appendSuffix(imgUrl), imgView,
                holder);
    }

    /**
     * @param isAppendSuffix  是否对url进行加后缀
     * @param placeholderType 占位图类型,参考 ImageResources 的 TYPE 系列变量
     */
    public static void loadWithSuffixAndPlaceholder(ImageView imgView, String imgUrl, boolean isAppendSuffix,
                                                    int placeholderType) {

        String url = isAppendSuffix ? appendSuffix(imgUrl) : imgUrl;
        int holder = ImageResources.getImageResource(placeholderType);
        if (holder != -1) {
            imgView.setImageResource(holder);
        }
        ImageLoader.load(imgView.getContext(), url, imgView);
    }

    /**
     * 对url进行后缀添加
     * 1、判断有没有加后缀，是的就忽略，否则加上 SUFFIX_S1 后缀
     * 2、本地文件忽略
     * @param url 待进行拼接的url
     * @return 最终处理过的url
     */
    private static String appendSuffix(String url) {

        // Null or empty urls, and urls starting with "file", are returned unchanged, so local
        // files never get a suffix.
        if (!TextUtils.isEmpty(url) && !url.startsWith("file")) {
            String[] suffixes = new String[]{SUFFIX_S1, SUFFIX_S2, SUFFIX_L1, SUFFIX_L2};
            boolean flag = false;

            for (String suffix : suffixes) {
                if (url.endsWith(suffix)) {
                    flag = true;
                }
            }

            // Only unsuffixed urls get SUFFIX_S1. For example, "a.jpg" becomes "a.jpg!s1", while
            // "a.jpg!L2" stays as it is.
            if (!flag) {
                url = url + SUFFIX_S1;
            }
        }

        return url;
    }
}
