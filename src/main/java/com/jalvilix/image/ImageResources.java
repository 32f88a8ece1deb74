/*
 * Maps placeholder type codes to drawable resource ids for the image helper, with -1 as the
 * no-resource marker that callers test for.
 */
package com.jalvilix.image;

import com.jalvilix.AppResources;

/**
 * description: ImageResources
 * 占位图类型与资源对应关系
 */
public class ImageResources {
    /**
     * 默认用户图片
     */
    public static final int TYPE_DEFAULT_USER = 1;

    /**
     * 用户
     */
    public static final int TYPE_USER = 3;

    /**
     * 默认
     */
    public static final int TYPE_DEFAULT = 4;

    /**
     * 空
     */
    public static final int TYPE_PICTURE_NULL = 5;

    /**
     * @return 对应的资源 id，没有对应资源时返回 -1
     */
    public static int getImageResource(int type) {
        int res = -1;
        // Types 1 and 3 share the default user drawable. Type 4 and any unknown code leave res at
        // -1, so getImageResource(4) returns -1.
        switch (type) {
            case TYPE_DEFAULT_USER:
                res = AppResources.Drawables.img_def_user;
                break;
            case TYPE_USER:
                res = AppResources.Drawables.img_def_user;
                break;
            case TYPE_PICTURE_NULL:
                res = AppResources.Drawables.pic_null;
                break;
        }
        return res;
    }

}
