/*
 * Shows a horizontally scrollable row of equal-weight TextView tabs, one per page of a ViewPager's
 * adapter, titled by getPageTitle. setViewPager registers the page listener and builds the tabs,
 * so the adapter must already be set, and the tabs are not rebuilt later. A tab click goes through
 * setCurrentTab, which moves the pager, while swipes arrive through onPageSelected. Both paths end
 * in updateTabs, which restyles the tabs, scrolls the selected one toward the center and triggers
 * onDraw to paint the indicator.
 */
package com.lanterel.fastcall.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.widget.tablayout.listener.OnTabSelectListener;

/**
 * 与 ViewPager 联动的标签栏：标题取自 PagerAdapter.getPageTitle，选中的标签加粗变色，下方画指示条
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    /**
     * Index into tabsContainer's children. An index with no child simply draws no indicator and
     * does no scroll.
     */
    private int currentTab;
    private int selectedColor;
    private int normalColor;
    private Paint indicatorPaint;
    private RectF indicatorRect = new RectF();
    /**
     * The indicator has a fixed 16 dp width and 3 dp height, independent of tab width.
     */
    private int indicatorWidth;
    private int indicatorHeight;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // fillViewport lets the weighted tabs stretch across the full width when they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Needed so onDraw runs and paints the indicator.
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        selectedColor = getResources().getColor(R.color.color_141414);
        normalColor = getResources().getColor(R.color.color_838383);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(getResources().getColor(R.color.color_main));
        indicatorWidth = dp2px(16);
        indicatorHeight = dp2px(3);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removing first keeps this listener registered once if setViewPager is called again.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        createTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        if (viewPager != null) {
            // When the page changes, the pager also calls onPageSelected with the same index,
            // which repeats updateTabs.
            viewPager.setCurrentItem(currentTab);
        }
        updateTabs();
    }

    /**
     * 按 ViewPager 的页数生成标签
     */
    private void createTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter, no tabs are created.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int padding = dp2px(10);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the container's width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Starts in step with the pager's current page.
        currentTab = viewPager.getCurrentItem();
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? selectedColor : normalColor);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        // getChildAt returns null for an out-of-range index, which skips the scroll.
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            // 让选中的标签尽量居中可见
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        // Centers the indicator under the tab. With a 120 px tab and a 48 px indicator, left = tab
        // left + 36.
        float left = tab.getLeft() + (tab.getWidth() - indicatorWidth) / 2f;
        // The indicator sits on the bottom padding edge and grows upward by indicatorHeight.
        float bottom = getHeight() - getPaddingBottom();
        float radius = indicatorHeight / 2f;
        indicatorRect.set(left, bottom - indicatorHeight, left + indicatorWidth, bottom);
        canvas.drawRoundRect(indicatorRect, radius, radius, indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Handles the swipe path. Clicks already set currentTab before reaching here.
        currentTab = position;
        updateTabs();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel. 3 dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
