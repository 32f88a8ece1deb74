/*
 * Draws a recording progress ring: a full background circle, then an arc that starts at the top
 * and sweeps progress/60 of the circle clockwise. setProgress clamps the value and requests a
 * redraw. size only sets the intrinsic dimensions and stroke width, while drawing follows the
 * bounds it is given.
 */
package com.lanterel.fastcall.widget.record;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 录音倒计时圆环：底色整圈，进度色从顶部顺时针按已录秒数扫过
 */
public class ProgressRingDrawable extends Drawable {
    // 录音最长秒数，与 RecordDialog 一致
    private static final int MAX_PROGRESS = 60;

    private int size;
    private Paint progressPaint;
    private Paint bgPaint;
    private RectF ringRect = new RectF();
    private int progress;

    /**
     * @param size    圆环直径，像素
     * @param color   进度颜色
     * @param bgColor 底色
     */
    public ProgressRingDrawable(int size, int color, int bgColor) {
        this.size = size;
        // The stroke is one fifteenth of the diameter. A 90 px ring gets a 6 px stroke.
        float strokeWidth = size / 15f;
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Round caps are used on the progress arc only, so its ends are rounded and the background
        // ring is not.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(color);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setColor(bgColor);
    }

    /**
     * @param progress 已录秒数
     */
    public void setProgress(int progress) {
        // Clamped to 0..60. For example, 75 becomes 60 and -3 becomes 0.
        this.progress = Math.max(0, Math.min(progress, MAX_PROGRESS));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // A stroke is centered on its path, so insetting by half its width keeps the whole ring
        // inside the bounds.
        float inset = bgPaint.getStrokeWidth() / 2;
        // Drawing follows the bounds, not size, so non-square bounds draw an oval.
        ringRect.set(getBounds());
        ringRect.inset(inset, inset);
        canvas.drawOval(ringRect, bgPaint);
        // -90 degrees is 12 o'clock. Progress 15 sweeps 360 × 15 / 60 = 90 degrees, a quarter
        // turn.
        canvas.drawArc(ringRect, -90, 360f * progress / MAX_PROGRESS, false, progressPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        progressPaint.setAlpha(alpha);
        bgPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        progressPaint.setColorFilter(colorFilter);
        bgPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the ring leaves the center and corners transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
