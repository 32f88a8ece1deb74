/*
 * Collects guide settings in package-private fields that GuideController reads directly. Setters
 * return this so calls can be chained. build() passes this same builder object, so changes made
 * afterwards are still seen by that controller when it shows or draws. Components are placed in
 * the order they were added.
 */
package com.lanterel.fastcall.widget.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导的配置：高亮哪个控件、怎么高亮、旁边显示什么提示，build() 得到可显示的 GuideController
 */
public class GuideBuilder {
    /**
     * 高亮区域形状：圆角矩形
     */
    public static final int SHAPE_ROUND_RECT = 0;
    /**
     * 高亮区域形状：圆形
     */
    public static final int SHAPE_CIRCLE = 1;

    /**
     * If this is null, GuideController.show does nothing.
     */
    View targetView;
    /**
     * A value of 0 or less keeps the animation resource's own duration.
     */
    int animDuration;
    /**
     * A value of 0 means no enter animation.
     */
    int enterAnimation;
    int offsetX;
    int offsetY;
    /**
     * True by default, so touches outside the highlight reach the UI underneath.
     */
    boolean outsideTouchable = true;
    boolean showBackground = true;
    /**
     * Any value other than SHAPE_CIRCLE draws a rounded rectangle.
     */
    int highlightShape = SHAPE_ROUND_RECT;
    List<GuideOverlayStyle> components = new ArrayList<>();
    OnVisibilityChangedListener visibilityChangedListener;

    /**
     * 要高亮的控件
     */
    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /**
     * 进场动画时长（毫秒），0 为使用动画自身的时长
     */
    public GuideBuilder setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
        return this;
    }

    /**
     * 进场动画，R.anim 资源
     */
    public GuideBuilder setEnterAnimation(int enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

    /**
     * 提示相对默认位置的横向偏移（像素）
     */
    public GuideBuilder setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    /**
     * 提示相对默认位置的纵向偏移（像素）
     */
    public GuideBuilder setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    /**
     * 高亮区域以外的触摸是否传给下面的界面
     */
    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /**
     * 是否画半透明遮罩（高亮区域镂空）
     */
    public GuideBuilder setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
        return this;
    }

    /**
     * 高亮区域形状：SHAPE_ROUND_RECT 或 SHAPE_CIRCLE
     */
    public GuideBuilder setHighlightShape(int highlightShape) {
        this.highlightShape = highlightShape;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.visibilityChangedListener = listener;
        return this;
    }

    /**
     * 添加显示在高亮控件旁边的提示
     */
    public GuideBuilder addComponent(GuideOverlayStyle component) {
        components.add(component);
        return this;
    }

    public GuideController build() {
        return new GuideController(this);
    }

    /**
     * onShown runs after the guide view is added, and onDismiss after it is removed.
     */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }
}
