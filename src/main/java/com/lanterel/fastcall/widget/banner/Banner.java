/*
 * Runs an endlessly looping, auto-advancing image carousel on top of a single BannerViewPager.
 * start() builds every page view once into imageViews, and BannerPagerAdapter only attaches and
 * detaches those views. autoPlayTask, onPageSelected and onPageScrollStateChanged all read and
 * write currentItem, which is a pager index rather than an image index. Call setImageLoader and
 * setImages before start(), because createPage uses both.
 */
package com.lanterel.fastcall.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanterel.fastcall.widget.banner.listener.OnBannerItemClickListener;
import com.lanterel.fastcall.widget.banner.loader.BannerImageLoader;
import com.lanterel.fastcall.widget.banner.view.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动循环播放的轮播图
 * 多于一张图时，页面为 [最后一张, 第1张 ... 第n张, 第1张]，滑到首尾的副本时无动画跳回对应的真实页
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {
    /**
     * Delay in milliseconds between automatic page turns, and also the pause before auto-play
     * resumes after the finger lifts.
     */
    private static final int DELAY_TIME = 3000;

    private BannerViewPager viewPager;
    private BannerImageLoader imageLoader;
    private OnBannerItemClickListener listener;
    private List<Object> images = new ArrayList<>();
    private List<View> imageViews = new ArrayList<>();
    /**
     * Number of images, updated only by setImages. When it is above 1 the pager holds count + 2
     * pages.
     */
    private int count;
    /**
     * Pager index, not image index. For example, with 3 images the valid values are 0..4, and 1..3
     * are the real pages.
     */
    private int currentItem;

    private Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (count > 1) {
                // Worked example with count 3: 3 % 4 + 1 = 4, the trailing copy, reached with
                // animation. 4 % 4 + 1 = 1, which jumps to the real first page without animation.
                // From the leading copy, 0 becomes 1.
                currentItem = currentItem % (count + 1) + 1;
                // 从末尾的副本回到第一张时不要动画
                viewPager.setCurrentItem(currentItem, currentItem != 1);
                // The task reposts itself, so it keeps running until removeCallbacks. With one
                // image or none it stops without reposting.
                postDelayed(autoPlayTask, DELAY_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageLoader(BannerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * The caller's list is copied, and null counts as empty. Pages are not rebuilt until start()
     * is called again.
     */
    public void setImages(List<?> images) {
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
        count = this.images.size();
    }

    public void setOnBannerListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 按 setImages 的图片建好各页并开始自动播放
     */
    @SuppressWarnings("unchecked")
    public void start() {
        // Cancels any pending turn so the task cannot move the pager while its adapter and pages
        // are being replaced.
        stopAutoPlay();
        imageViews.clear();
        // A single image gets one page and no copies. With count 0 the adapter is empty.
        if (count == 1) {
            imageViews.add(createPage(1, 0));
        } else if (count > 1) {
            // Builds count + 2 pages. For count 3, pages 0..4 map to images 2, 0, 1, 2, 0.
            for (int i = 0; i <= count + 1; i++) {
                imageViews.add(createPage(i, toRealPosition(i)));
            }
        }
        // Removing before adding keeps this listener registered once across repeated start()
        // calls.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.setScrollable(count > 1);
        // With copies present, the banner opens on page 1, the first real image.
        currentItem = count > 1 ? 1 : 0;
        viewPager.setCurrentItem(currentItem, false);
        startAutoPlay();
    }

    @SuppressWarnings("unchecked")
    private View createPage(int position, final int realPosition) {
        // The pager position, not the image index, is passed to createImageView.
        View view = imageLoader.createImageView(getContext(), position);
        imageLoader.displayImage(getContext(), images.get(realPosition), view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the image index, so a copy page reports the same index as the real
                    // page it mirrors.
                    listener.onItemClick(realPosition);
                }
            }
        });
        return view;
    }

    /**
     * 页面位置 -> 图片位置
     */
    private int toRealPosition(int position) {
        // Java's % can return a negative result. Page 0 gives -1 % 3 = -1, which becomes 2 (the
        // last image). Page 4 gives 3 % 3 = 0.
        int realPosition = (position - 1) % count;
        if (realPosition < 0) {
            realPosition += count;
        }
        return realPosition;
    }

    private void startAutoPlay() {
        // Removing first keeps at most one pending autoPlayTask.
        removeCallbacks(autoPlayTask);
        postDelayed(autoPlayTask, DELAY_TIME);
    }

    private void stopAutoPlay() {
        removeCallbacks(autoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停自动播放
        int action = ev.getAction();
        // dispatchTouchEvent sees every touch before the pager does, so both swipes and taps on a
        // page pause auto-play.
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting task once the view leaves the window.
        stopAutoPlay();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentItem in step with swipes, so auto-play continues from the page the user
        // left.
        currentItem = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Acts only once scrolling has settled, so the silent jump happens after the animation has
        // reached the copy.
        if (count <= 1 || state != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }
        // 停在首尾副本上时跳回对应的真实页
        if (currentItem == 0) {
            // The leading copy shows the last image, whose real page is index count.
            viewPager.setCurrentItem(count, false);
        } else if (currentItem == count + 1) {
            viewPager.setCurrentItem(1, false);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count includes both copy pages.
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are prebuilt, so this only attaches the existing view and returns it as the
            // key checked by isViewFromObject.
            View view = imageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
