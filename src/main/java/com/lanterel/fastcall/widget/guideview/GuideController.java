/*
 * Shows a guide as a full-screen GuideView added on top of the activity's decor view. show()
 * converts the target's window position into decor coordinates, places each component's view
 * beside it, then attaches the overlay. GuideView paints a dimming mask with a hole over the
 * target, and for each touch decides whether to consume it and whether to dismiss. guideView also
 * serves as the shown flag: show() ignores calls while it is non-null, and dismiss() clears it so
 * the guide can be shown again.
 */
package com.lanterel.fastcall.widget.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * 显示引导：在界面最上层盖一层遮罩，镂空高亮目标控件，并在旁边放上提示
 */
public class GuideController {
    /**
     * ARGB black with alpha 0x99 (153 of 255), roughly 60% opacity.
     */
    private static final int MASK_COLOR = 0x99000000;

    private GuideBuilder builder;
    private boolean dismissOnTouch = true;
    private GuideView guideView;

    GuideController(GuideBuilder builder) {
        this.builder = builder;
    }

    /**
     * true：点哪里都关闭引导；false：只有点高亮的控件才关闭
     */
    public void setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
    }

    public void show(Activity activity) {
        // A second show() while the guide is up is ignored.
        if (guideView != null || builder.targetView == null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        guideView = new GuideView(activity);

        // 目标控件在 decorView 中的位置
        int[] targetLocation = new int[2];
        // Subtracting the decor view's own window position gives coordinates relative to the decor
        // view, which is the space the overlay fills.
        builder.targetView.getLocationInWindow(targetLocation);
        int[] decorLocation = new int[2];
        decorView.getLocationInWindow(decorLocation);
        int left = targetLocation[0] - decorLocation[0];
        int top = targetLocation[1] - decorLocation[1];
        // The target rect is captured once. If the target moves or is not yet laid out (size 0),
        // the highlight does not follow.
        guideView.targetRect.set(left, top, left + builder.targetView.getWidth(), top + builder.targetView.getHeight());

        for (GuideOverlayStyle component : builder.components) {
            // Components are placed before the overlay is attached, using the decor view's height
            // for the above/below choice.
            addComponent(guideView, component.createView(activity), decorView.getHeight());
        }

        decorView.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.enterAnimation != 0) {
            Animation animation = AnimationUtils.loadAnimation(activity, builder.enterAnimation);
            if (builder.animDuration > 0) {
                animation.setDuration(builder.animDuration);
            }
            guideView.startAnimation(animation);
        }
        if (builder.visibilityChangedListener != null) {
            builder.visibilityChangedListener.onShown();
        }
    }

    public void dismiss() {
        if (guideView == null) {
            return;
        }
        // The parent can be null if the overlay was already detached, so it is checked before
        // removal.
        ViewGroup parent = (ViewGroup) guideView.getParent();
        if (parent != null) {
            parent.removeView(guideView);
        }
        // Cleared before notifying, so a listener may call show() again.
        guideView = null;
        if (builder.visibilityChangedListener != null) {
            builder.visibilityChangedListener.onDismiss();
        }
    }

    /**
     * 提示放在目标控件下方（目标在屏幕下半部分时放在上方），水平居中对齐目标
     */
    private void addComponent(GuideView parent, View component, int parentHeight) {
        // Measures the component at its natural size so its width and height can be used for
        // positioning before layout.
        component.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        RectF target = parent.targetRect;
        // Centers the component on the target. For example, a target centerX of 200 and a width of
        // 100 give x = 150, plus offsetX.
        int x = (int) (target.centerX() - component.getMeasuredWidth() / 2f) + builder.offsetX;
        int y;
        // With a parent height of 1000, a target centerY of 700 is past 500, so the hint goes
        // above: y = top - hint height.
        if (target.centerY() > parentHeight / 2f) {
            y = (int) target.top - component.getMeasuredHeight();
        } else {
            y = (int) target.bottom;
        }
        y += builder.offsetY;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Negative positions are clamped to 0. Right and bottom edges are not clamped.
        params.leftMargin = Math.max(x, 0);
        params.topMargin = Math.max(y, 0);
        parent.addView(component, params);
    }

    private class GuideView extends FrameLayout {
        private RectF targetRect = new RectF();
        private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Path maskPath = new Path();

        GuideView(Context context) {
            super(context);
            // FrameLayout skips onDraw by default, and the mask is painted there.
            setWillNotDraw(false);
            maskPaint.setColor(MASK_COLOR);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!builder.showBackground) {
                return;
            }
            maskPath.reset();
            // With EVEN_ODD, the area inside both the full rect and the shape is covered twice and
            // stays unfilled, which produces the hole.
            maskPath.setFillType(Path.FillType.EVEN_ODD);
            maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (builder.highlightShape == GuideBuilder.SHAPE_CIRCLE) {
                // The radius is half the larger side so the circle covers the whole target. A
                // 100×40 target gets radius 50.
                float radius = Math.max(targetRect.width(), targetRect.height()) / 2f;
                maskPath.addCircle(targetRect.centerX(), targetRect.centerY(), radius, Path.Direction.CW);
            } else {
                // Corner radius of 8 dp in pixels.
                float corner = 8 * getResources().getDisplayMetrics().density;
                maskPath.addRoundRect(targetRect, corner, corner, Path.Direction.CW);
            }
            canvas.drawPath(maskPath, maskPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean inTarget = targetRect.contains(event.getX(), event.getY());
            // Dismissal is posted so the overlay is removed after the current touch dispatch
            // finishes, not while it is running.
            if (event.getAction() == MotionEvent.ACTION_DOWN && (inTarget || dismissOnTouch)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
            // 点在高亮控件上时交给控件本身处理
            if (inTarget) {
                // Returning false does not consume the event, so the parent can pass it on to the
                // views beneath, including the target.
                return false;
            }
            // When outsideTouchable is true this returns false and the touch passes through. When
            // it is false the overlay consumes it and blocks the UI below.
            return !builder.outsideTouchable;
        }
    }
}
