/*
 * Draws one dot per ViewPager page and highlights the current one. setViewPager attaches this view
 * as a page change listener and registers an observer on the adapter present at that moment. After
 * that, adapter data changes trigger a re-measure and redraw, and onPageSelected moves the
 * highlight. Sizes come from a 3dp radius and 8dp spacing; with zero or one page nothing is drawn,
 * though the view still reserves height.
 */
package com.lanterel.fastcall.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.lanterel.fastcall.R;

/**
 * ViewPager 的圆点指示器：每页一个点，当前页的点高亮，只有一页时不显示
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private Paint normalPaint;
    private Paint selectedPaint;
    private float radius;
    private float spacing;
    private int currentPage;

    /**
     * Re-measures as well as redraws, since the width depends on the page count.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setColor(getResources().getColor(R.color.color_B2B2B2));
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(getResources().getColor(R.color.color_main));
    }

    public void setViewPager(ViewPager viewPager) {
        // Switching pagers detaches the page listener from the previous one.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // Syncs the highlight to the pager's current page at attach time.
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Example at density 2: a 6px radius, 16px spacing and 4 pages give 48 + 48 = 96px, plus
        // padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * radius * 2 + Math.max(0, count - 1) * spacing);
        int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // Nothing is drawn for zero or one page, though onMeasure still reserves one dot's height.
        if (count <= 1) {
            return;
        }
        float totalWidth = count * radius * 2 + (count - 1) * spacing;
        // Dots are centered horizontally: x starts half the leftover width in from the left, plus
        // one radius to reach the first center.
        float x = (getWidth() - totalWidth) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? selectedPaint : normalPaint);
            x += radius * 2 + spacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
