/*
 * Builds a banner from a ViewPager with a bottom bar holding tip text and one dot per page.
 * setData inflates one view per model, rebuilds the dots, installs a fresh pager adapter and
 * starts auto-play. When a page is instantiated, the adapter passes it to the caller's Adapter to
 * fill and wires its clicks to the Delegate. Page changes recolour the dots and update the tip
 * before being forwarded to any caller listener. A self-reposting Runnable advances the pages; it
 * is restarted on setData, attach and setAutoPlayAble, and stopped on detach.
 */
package com.app.commonlibrary.views.bgabanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager + 底部提示文字与指示点。
 * setData 按布局为每个数据建一页，Adapter 填充每页，Delegate 处理点击。
 */
public class BGABanner extends RelativeLayout {

    /**
     * Delay in milliseconds between automatic page advances, and before the first one.
     */
    private static final int AUTO_PLAY_INTERVAL = 3000;

    private ViewPager viewPager;
    private LinearLayout pointContainer;
    private TextView tipView;

    /**
     * One inflated view per model; the pager shows these same objects, so the adapter never
     * inflates.
     */
    private List<View> views = new ArrayList<>();
    private List<? extends Object> models = new ArrayList<>();
    private List<String> tips;

    private Adapter adapter;
    private Delegate delegate;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    private boolean autoPlayAble = true;
    private boolean isNeedShowIndicatorOnOnlyOnePage;

    /**
     * Advances one page and wraps around, e.g. with 3 pages it moves from index 2 to (2+1)%3 = 0,
     * then reposts itself, so it keeps running until removed.
     */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (views.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size());
            }
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public BGABanner(Context context) {
        super(context);
        initViews(context);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Overlays a bottom bar on a pager that fills the banner; in the bar the tip text takes the
     * remaining width (weight 1) and the dot row sits at its end.
     */
    private void initViews(Context context) {
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ClickUtils.dpToPx(context, 10);
        // Horizontal padding is 10 dp and vertical padding is half that in pixels, e.g. 15 px and
        // 7 px at density 1.5.
        bottomLayout.setPadding(padding, padding / 2, padding, padding / 2);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLayout, bottomParams);

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setSingleLine(true);
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        bottomLayout.addView(tipView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        pointContainer = new LinearLayout(context);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.addView(pointContainer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Dots and tip are updated before the caller's listener runs, so that listener
                // sees the banner already showing the new page.
                switchToPoint(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * @param layoutResId 每页的布局
     * @param models      每页的数据
     * @param tips        每页的提示文字，可比 models 少
     */
    public void setData(int layoutResId, List<? extends Object> models, List<String> tips) {
        // The size of models decides the page count; tips only supplies text.
        this.models = models;
        this.tips = tips;
        views.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < models.size(); i++) {
            // Inflating with the pager as parent, but not attached to it, gives each view the
            // pager's layout params; instantiateItem adds it later.
            views.add(inflater.inflate(layoutResId, viewPager, false));
        }
        initPoints();
        // A new adapter each time makes the pager drop old pages and read the rebuilt views list.
        viewPager.setAdapter(new BannerPagerAdapter());
        // Marks the first dot and tip directly, because installing an adapter shows page 0 without
        // a page-selected event.
        switchToPoint(0);
        // Restarts the timer so the first advance comes a full interval after the new data.
        startAutoPlay();
    }

    private void initPoints() {
        pointContainer.removeAllViews();
        int size = ClickUtils.dpToPx(getContext(), 6);
        int margin = ClickUtils.dpToPx(getContext(), 3);
        for (int i = 0; i < views.size(); i++) {
            View point = new View(getContext());
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            point.setBackground(background);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            pointContainer.addView(point, params);
        }
        // Dots are hidden when there are no pages; a single page shows its dot only when the flag
        // is set. The flag is read only here, so it must be set before setData to take effect.
        boolean showPoints = views.size() > 1 || (views.size() == 1 && isNeedShowIndicatorOnOnlyOnePage);
        pointContainer.setVisibility(showPoints ? VISIBLE : GONE);
    }

    private void switchToPoint(int position) {
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            GradientDrawable background = (GradientDrawable) pointContainer.getChildAt(i).getBackground();
            // The current dot is opaque white and the others are white at alpha 0x80.
            background.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
        }
        // A null tips list, or one shorter than the pages, leaves the text empty: with 3 pages and
        // 2 tips, page index 2 shows nothing.
        if (tips != null && position < tips.size()) {
            tipView.setText(tips.get(position));
        } else {
            tipView.setText(null);
        }
    }

    private void startAutoPlay() {
        // Removing any pending run first keeps repeated calls from setData, attach and the setter
        // from starting parallel chains that would advance pages faster.
        removeCallbacks(autoPlayTask);
        if (autoPlayAble && views.size() > 1) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting task when the view leaves the window; onAttachedToWindow starts
        // it again.
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        // Applies at once: false cancels the pending run, and true restarts the timer if there is
        // more than one page.
        startAutoPlay();
    }

    public void setIsNeedShowIndicatorOnOnlyOnePage(boolean isNeedShowIndicatorOnOnlyOnePage) {
        this.isNeedShowIndicatorOnOnlyOnePage = isNeedShowIndicatorOnOnlyOnePage;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            // Returns the prebuilt view for this position. The Adapter fills it each time the
            // pager instantiates the page, so fill code may run again on the same view.
            final View itemView = views.get(position);
            if (adapter != null) {
                adapter.fillBannerItem(BGABanner.this, itemView, models.get(position), position);
            }
            // The listener is replaced on each instantiate and reads delegate only when clicked,
            // so a delegate set later still receives clicks.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (delegate != null) {
                        delegate.onBannerItemClick(BGABanner.this, itemView, models.get(position), position);
                    }
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 填充每页的内容
     */
    public interface Adapter<V extends View, M> {
        /**
         * The banner calls this through a raw type, so V and M must match the layout's root view
         * and the element type of the models given to setData, or the call fails with a cast error
         * at runtime.
         */
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    /**
     * 点击某页
     */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }
}
