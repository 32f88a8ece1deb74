/*
 * A vertical wheel of strings with the selected entry drawn at the center. onTouchEvent adds the
 * finger's travel to moveLen and moves selectedIndex one row each time the travel passes half a
 * row, keeping the remainder. onDraw places rows around the center shifted by moveLen, shrinking
 * and fading them with distance. Lifting or cancelling snaps the offset to zero and reports the
 * selected text.
 */
package com.lanterel.fastcall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanterel.fastcall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择一项，选中项居中放大显示，松手时回调选中的文字
 */
public class PickerView extends View {
    // 同时显示的行数
    private static final int VISIBLE_COUNT = 5;

    /**
     * 当前选中项在 data 中的位置
     */
    public int selectedIndex;

    private List<String> data = new ArrayList<>();
    private OnSelectListener selectListener;
    private Paint paint;
    private float maxTextSize;
    private float minTextSize;
    private int selectedColor;
    private int normalColor;
    private float lastY;
    // 手指拖动产生的偏移
    private float moveLen;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        maxTextSize = 20 * density;
        minTextSize = 12 * density;
        selectedColor = getResources().getColor(R.color.color_141414);
        normalColor = getResources().getColor(R.color.textTertiary);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        // Null becomes an empty list; any other list is kept by reference, and the selection
        // resets to the first entry.
        this.data = data == null ? new ArrayList<String>() : data;
        selectedIndex = 0;
        moveLen = 0;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is five rows, each twice the largest text size; e.g. 20dp at density
        // 2 is 40px, giving 400px.
        int defaultHeight = (int) (VISIBLE_COUNT * maxTextSize * 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    private float getItemHeight() {
        // Row height follows the actual view height split into five rows, not the default from
        // onMeasure.
        return getHeight() / (float) VISIBLE_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float itemHeight = getItemHeight();
        // Draws one extra row on each side (i from -3 to 3), so rows sliding in during a drag are
        // already painted.
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selectedIndex + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + moveLen;
            // 离中心越远字越小越淡
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / centerY);
            // scale is 1 at the center and falls to 0 at the top or bottom edge. With centerY at
            // 200, a row at y 120 gets 0.6, a text size of 12dp + 8dp*0.6, and an alpha of 80 +
            // 105 = 185.
            paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
            // The color follows the row's position i, so the highlighted row is the one at
            // selectedIndex even during a drag.
            paint.setColor(i == 0 ? selectedColor : normalColor);
            paint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Shifts the baseline so the vertical middle of the text sits at y.
            float baseline = y - (metrics.top + metrics.bottom) / 2f;
            canvas.drawText(data.get(index), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops parents such as scroll containers from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                moveLen += event.getY() - lastY;
                lastY = event.getY();
                // 向下拖过半行选中上一项，向上拖过半行选中下一项
                while (moveLen > itemHeight / 2 && selectedIndex > 0) {
                    selectedIndex--;
                    moveLen -= itemHeight;
                }
                while (moveLen < -itemHeight / 2 && selectedIndex < data.size() - 1) {
                    selectedIndex++;
                    moveLen += itemHeight;
                }
                // Clamping to half a row keeps the wheel from moving past the first or last entry,
                // where the loops above stop.
                moveLen = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, moveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The offset snaps back so the selected row sits exactly at the center before the
                // listener is told.
                moveLen = 0;
                invalidate();
                if (selectListener != null) {
                    selectListener.onSelect(data.get(selectedIndex));
                }
                break;
        }
        return true;
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }
}
