/*
 * Gathers the picker's resource ids from com.jalvilix.R, plus one platform colour, under fixed
 * names. The album classes refer only to AppResources, so a resource rename touches just this
 * class.
 */
package com.jalvilix;

/**
 * 相册选择器用到的资源（对应 com.jalvilix.R）
 */
public final class AppResources {

    /**
     * View ids found in the album screen, its grid and folder items, and the big-picture fragment
     * layouts.
     */
    public static final class id {
        public static final int iv = R.id.iv;
        public static final int check = R.id.check;
        public static final int iv_change_check = R.id.iv_change_check;
        public static final int id_dir_item_image = R.id.id_dir_item_image;
        public static final int id_dir_item_name = R.id.id_dir_item_name;
        public static final int id_dir_item_count = R.id.id_dir_item_count;
        public static final int choose = R.id.choose;
        public static final int album_back = R.id.album_back;
        public static final int album_title = R.id.album_title;
        public static final int album_confirm = R.id.album_confirm;
        public static final int album_count = R.id.album_count;
        public static final int album_grid = R.id.album_grid;
        public static final int album_dir_list = R.id.album_dir_list;
        public static final int big_picture_pager = R.id.big_picture_pager;
        public static final int big_picture_back = R.id.big_picture_back;
        public static final int big_picture_index = R.id.big_picture_index;
        public static final int big_picture_check = R.id.big_picture_check;
        public static final int big_picture_confirm = R.id.big_picture_confirm;
    }

    /**
     * Layouts inflated by the album screen, its picture grid and folder list items, and the
     * big-picture fragment.
     */
    public static final class layout {
        public static final int grid_item_picture = R.layout.grid_item_picture;
        public static final int list_dir_item = R.layout.list_dir_item;
        public static final int activity_album_selector = R.layout.activity_album_selector;
        public static final int fragment_album_big_picture = R.layout.fragment_album_big_picture;
    }

    /**
     * album_confirm_count is formatted with two numbers, the selected count and the maximum, as
     * the getString calls in the album classes pass them.
     */
    public static final class string {
        public static final int tag_key = R.string.tag_key;
        public static final int album_all_pictures = R.string.album_all_pictures;
        public static final int album_confirm_count = R.string.album_confirm_count;
    }

    public static final class color {
        /**
         * Points to the platform's own white, not to an app resource.
         */
        public static final int white = android.R.color.white;
    }

    public static final class drawable {
        public static final int btn_dynamic_picture_select_bg = R.drawable.btn_dynamic_picture_select_bg;
    }

    /**
     * Drawables holds mipmap images, kept apart from the drawable class above, which maps
     * drawable-folder resources.
     */
    public static final class Drawables {
        public static final int img_def_user = R.mipmap.img_def_user;
        public static final int pic_null = R.mipmap.pic_null;
        public static final int pickphotos_to_camera_normal = R.mipmap.pickphotos_to_camera_normal;
    }
}
