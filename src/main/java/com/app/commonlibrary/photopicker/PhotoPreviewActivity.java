/*
 * Shows a swipeable full-screen preview of image paths and, unless the caller turns it off, lets
 * the user delete the page being shown. onCreate copies the incoming path list and builds a pager
 * whose adapter reads that list directly. An "n/total" label is kept in step through the page
 * listener and after each delete. deleteCurrent shrinks the list and rebuilds every page.
 * onBackPressed is reached from the back key, the back view, or deleting the last image; it hands
 * the remaining list back with RESULT_OK and finishes.
 */
package com.app.commonlibrary.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.commonlibrary.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 图片预览：左右翻看 photos，从 current_item 开始；show_delete 时可删除当前图片。
 * 返回时把剩下的图片放在 SELECTED_PHOTOS 中交给调用方。
 */
public class PhotoPreviewActivity extends Activity implements View.OnClickListener {

    /**
     * Keys read from the starting intent; KEY_SELECTED_PHOTOS is the key under which the remaining
     * paths are returned.
     */
    public static final String EXTRA_CURRENT_ITEM = "current_item";
    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_SHOW_DELETE = "show_delete";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private ViewPager viewPager;
    private TextView indexView;
    private PhotoPagerAdapter pagerAdapter;
    private ArrayList<String> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopicker_activity_preview);

        ArrayList<String> photos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        // Working on a copy keeps deletes from changing the caller's list; a missing extra gives
        // an empty list.
        paths = photos != null ? new ArrayList<>(photos) : new ArrayList<String>();
        // The delete button is shown unless the caller passes false.
        boolean showDelete = getIntent().getBooleanExtra(EXTRA_SHOW_DELETE, true);

        viewPager = findViewById(R.id.photo_preview_pager);
        indexView = findViewById(R.id.photo_preview_index);
        View deleteView = findViewById(R.id.photo_preview_delete);
        deleteView.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(this);
        findViewById(R.id.photo_preview_back).setOnClickListener(this);

        pagerAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        // Opening on page 0 does not change the pager's page, so no page-selected event may fire;
        // the label is therefore also set directly below.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0));
        updateIndex();
    }

    private void updateIndex() {
        // Shows the 1-based position, e.g. the second of five photos gives "2/5".
        indexView.setText((viewPager.getCurrentItem() + 1) + "/" + paths.size());
    }

    /**
     * 删除当前图片，删完即返回
     */
    private void deleteCurrent() {
        // Removing by the pager's index keeps list and pages aligned, since the adapter indexes
        // paths the same way.
        paths.remove(viewPager.getCurrentItem());
        if (paths.isEmpty()) {
            // With nothing left, the empty list is returned at once instead of showing an empty
            // pager.
            onBackPressed();
            return;
        }
        // Together with POSITION_NONE in the adapter, this makes the pager re-create every page so
        // each shows its own path again; the label is refreshed afterwards so the total drops,
        // e.g. "2/5" becomes "2/4".
        pagerAdapter.notifyDataSetChanged();
        updateIndex();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Back always reports RESULT_OK with the current list, even when nothing was deleted;
        // super is not called, so finish here is what closes the screen.
        data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.photo_preview_back) {
            onBackPressed();
        } else if (id == R.id.photo_preview_delete) {
            deleteCurrent();
        }
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // 删除后重建各页
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Each page gets a fresh ImageView filled by Glide; destroyItem removes it, so page
            // views are never reused.
            Glide.with(PhotoPreviewActivity.this).load(paths.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
