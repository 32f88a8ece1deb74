/*
 * Pager adapter over a fixed list of ready-made views. Each page is the view at its index; it is
 * added to the ViewPager when instantiated and removed when destroyed. The view itself serves as
 * the page key. No page state is saved or restored.
 */
package com.lanterel.fastcall.common;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        // Keeps the caller's list rather than copying it.
        this.views = views;
    }

    public ViewPagerAdapter(View... views) {
        this.views=new ArrayList<View>();
        for(View view : views){
            this.views.add(view);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view==o;
    }

    @Override
    public int getItemPosition(Object object) {
        // The default implementation returns POSITION_UNCHANGED, so notifyDataSetChanged does not
        // rebuild pages that already exist.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager)container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(View container) {

    }

}
