/*
 * Draws outlined text by running the TextView's drawing twice per frame. The first pass draws a
 * round-joined stroke in strokeColor, and the second fills the text with the saved text colors on
 * top. setTextColor normally asks for a redraw and a layout. The frozen flag makes invalidate and
 * requestLayout do nothing while onDraw swaps colors, so drawing does not schedule itself again.
 */
package com.lanterel.fastcall.widget.giftview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanterel.fastcall.R;

/**
 * 描边文字：先用描边色画一遍加粗的轮廓，再用文字颜色画正文（礼物数量 "x N"）
 */
public class MagicTextView extends AppCompatTextView {
    // 描边宽度，dp
    private static final float STROKE_WIDTH_DP = 2;

    private float strokeWidth;
    private int strokeColor;
    // 绘制过程中临时换颜色时不触发重绘
    private boolean frozen;

    public MagicTextView(Context context) {
        this(context, null);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 2 dp to pixels. At density 3 this gives 6 px.
        strokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;
        strokeColor = getResources().getColor(R.color.white);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The original color list is saved before the stroke pass overwrites it, and restored for
        // the fill pass.
        ColorStateList textColors = getTextColors();
        Paint paint = getPaint();

        frozen = true;
        setTextColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        // The stroke is drawn first so the fill pass covers the inner half of the outline, leaving
        // only the outer edge visible.
        super.onDraw(canvas);

        setTextColor(textColors);
        paint.setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
        // Cleared after both passes, so later color or text changes redraw normally.
        frozen = false;
    }

    @Override
    public void invalidate() {
        if (!frozen) {
            super.invalidate();
        }
    }

    @Override
    public void requestLayout() {
        if (!frozen) {
            super.requestLayout();
        }
    }
}
