package com.lanterel.fastcall.widget;

import android.graphics.drawable.Drawable;

/**
 * ActionMenu 的一项
 */
public class MenuItem {
    private int id;
    private String title;
    private Drawable icon;

    /**
     * @param id    点击时回调给 ActionMenuListener 的 itemId
     * @param title 文字
     * @param icon  文字上方的图标，可为 null
     */
    public MenuItem(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
