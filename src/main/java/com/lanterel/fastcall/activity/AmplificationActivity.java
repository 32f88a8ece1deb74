/*
 * Full-screen image viewer. It receives a start index, a list of Image objects and an optional
 * type through the start helpers. Entries whose path is "up" are dropped, and each remaining image
 * becomes a ViewPager page holding a zoomable PhotoView. Images with status 1 show the bitmap the
 * Image already holds; all others are loaded from their path by Glide while a spinner shows.
 * Tapping an image closes the viewer. With type 1, dragging while the page stays aligned closes it
 * too; the scroll state tracked by the page-change callbacks makes this possible.
 */
package com.lanterel.fastcall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.model.Image;

import java.util.ArrayList;
import java.util.List;

public class AmplificationActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.view_pager_amp)
    ViewPager mViewPagerAmp;
    /**
     * The initial empty list is replaced by the "list" extra in initContentView.
     */
    private List<Image> images = new ArrayList<>();
    private int index;
    /**
     * Latest ViewPager scroll state; 1 is ViewPager.SCROLL_STATE_DRAGGING, which onPageScrolled
     * checks.
     */
    private int scrollState;
    /**
     * 1 turns on close-by-drag; start() does not set it, so it defaults to 0.
     */
    private int type;

    @Override
    protected void initContentView(Bundle savedInstanceState, String title) {
        setContentView(R.layout.common_activity_amp);
        index = getIntent().getIntExtra("index", 0);
        images = getIntent().getParcelableArrayListExtra("list");
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.transparent);
        // Removes entries whose path is exactly "up"; entries with a null path are kept.
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getPath() != null && images.get(i).getPath().equals("up")) {
                images.remove(i);
            }
        }
        mViewPagerAmp.addOnPageChangeListener(this);
        // An exception while creating or attaching the adapter is printed rather than crashing the
        // screen.
        try {
            MyPagerAdapter adapter = new MyPagerAdapter(this);
            mViewPagerAmp.setAdapter(adapter);
            mViewPagerAmp.setCurrentItem(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A zero pixel offset reported while the user is dragging, such as when pulling past the
        // first or last image, closes the viewer when type is 1.
        if (positionOffsetPixels == 0) {
            if (scrollState == 1) {
                if (type == 1) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    /**
     * Inflates a fresh page for each position and adds it to the container. The page view also
     * serves as its own key, which is why isViewFromObject compares by identity and destroyItem
     * removes the object as a view. saveState returns null, so no pager state is kept.
     */
    public class MyPagerAdapter extends PagerAdapter {

        private Context context;

        public MyPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public int getCount() {
            // Falls back to zero pages if reading the list throws.
            int count = 0;
            try {
                count = images.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return count;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching to a parent, because the view is added to the container
            // explicitly at the end.
            View view = inflater.inflate(R.layout.adapter_post_details, null, false);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_large_image);
            final PhotoView ivPost = (PhotoView) view.findViewById(R.id.post_ima_view);
            final ProgressBar pBar = (ProgressBar) view.findViewById(R.id.pBar_post);
            pBar.setVisibility(View.VISIBLE);
            // Status 1 pages use the in-memory bitmap and hide the spinner at once; if that bitmap
            // is null the page stays blank.
            if(images.get(position).getStatus() == 1){
                if (images.get(position).getBitmap() != null)
                    ivPost.setImageBitmap(images.get(position).getBitmap());
                pBar.setVisibility(View.GONE);
            }else {
                // The listener hides the spinner whether loading succeeds or fails. Returning
                // false leaves Glide to place the image, or the bg_loading_default error drawable,
                // into the view as usual.
                Glide.with(context).load(images.get(position).getPath())
                        .error(R.mipmap.bg_loading_default).listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return handleException(e, (String) model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return handleResourceReady((GlideDrawable) resource, (String) model, target, isFromMemoryCache, isFirstResource);
                    }


                    public boolean handleException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        pBar.setVisibility(View.GONE);
                        return false;
                    }


                    public boolean handleResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache,  boolean isFirstResource) {
                        pBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(ivPost);
            }
            // Any tap on the image closes the viewer; context is this activity, passed in
            // initViews.
            ivPost.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View arg0, float arg1, float arg2) {
                    ((Activity) context).finish();
                }
            });

            container.addView(view);
            return view;
        }
    }

    /**
     * Opens the viewer without a type, so close-by-drag stays off.
     */
    public static void start(Context context, int index, ArrayList<Image> list) {
        Intent intent = new Intent(context, AmplificationActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("list", list);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also passes type; 1 enables closing by dragging.
     */
    public static void startWithType(Context context, int index, ArrayList<Image> list, int type) {
        Intent intent = new Intent(context, AmplificationActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("list", list);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
