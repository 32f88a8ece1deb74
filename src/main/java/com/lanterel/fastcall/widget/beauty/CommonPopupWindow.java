/*
 * Wraps a PopupWindow whose content view and flags are gathered by the nested PopupBuilder.
 * create() passes the builder to the private constructor, which applies each setting once. The
 * popup can then be shown centered over an activity or below an anchor, and dismissed. The
 * builder's defaults are wrap-content size, not focusable, outside touches off, touchable, and
 * clipping on.
 */
package com.lanterel.fastcall.widget.beauty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 通用弹出层：内容 View 与各项设置由 PopupBuilder 给出
 */
public class CommonPopupWindow {
    private PopupWindow popupWindow;

    private CommonPopupWindow(PopupBuilder builder) {
        // The view must have been set on the builder before create(). The width and height are
        // either the builder's pixel values or WRAP_CONTENT.
        popupWindow = new PopupWindow(builder.view, builder.width, builder.height);
        // Gives the window a background drawable that paints no color of its own, so only the
        // content view is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(builder.focusable);
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        popupWindow.setTouchable(builder.touchable);
        popupWindow.setClippingEnabled(builder.clippingEnabled);
    }

    /**
     * 在 activity 窗口中间显示
     */
    public void show(Activity activity) {
        // The decor view only identifies the activity's window. The popup is centered in it with
        // zero offset.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 紧贴 anchor 下方显示
     *
     * @param yOffset 纵向偏移，像素
     */
    public void showBelow(View anchor, int yOffset) {
        // The horizontal offset is fixed at 0, so the popup lines up with the anchor's left edge.
        popupWindow.showAsDropDown(anchor, 0, yOffset);
    }

    public boolean isShowingPopup() {
        return popupWindow.isShowing();
    }

    public void dismissPopup() {
        // Makes dismissPopup a no-op when the popup is not showing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static class PopupBuilder {
        private Context context;
        private View view;
        /**
         * Width and height default to WRAP_CONTENT until setWidthAndHeight gives pixel values or
         * other LayoutParams constants.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean focusable;
        private boolean outsideTouchable;
        /**
         * Touchable and clipping default to true. Focusable and outsideTouchable default to false.
         */
        private boolean touchable = true;
        private boolean clippingEnabled = true;

        public PopupBuilder(Context context) {
            this.context = context;
        }

        public PopupBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupBuilder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupBuilder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public PopupBuilder setClippingEnabled(boolean clippingEnabled) {
            this.clippingEnabled = clippingEnabled;
            return this;
        }

        public CommonPopupWindow create() {
            return new CommonPopupWindow(this);
        }
    }
}
