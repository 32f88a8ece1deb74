/*
 * Pages a gift catalogue eight gifts to a page, each page a grid backed by its own GiftAdapter,
 * and keeps one gift selected across all pages. The constructor splits the list and builds every
 * page view and grid adapter up front; the pager later only attaches and detaches those same
 * views. Grid clicks come back to onItemClick, which toggles the clicked gift, clears the other
 * grids when a new gift is picked, and reports the change to a GiftSelectionListener.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.model.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class GiftViewPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    /**
     * These three lists are parallel: index i in giftPages, pageViews and gridAdapters all refers
     * to the same page.
     */
    private List<List<GiftEntity>> giftPages = new ArrayList<List<GiftEntity>>();
    private List<View> pageViews = new ArrayList<View>();
    private List<GiftAdapter> gridAdapters = new ArrayList<GiftAdapter>();

    private static final int PAGE_SIZE = 8;

    private GiftSelectionListener selectionListener;

    public boolean selectable = false;

    public GiftViewPagerAdapter(Context context, List<GiftEntity> gifts) {
        super();
        this.context = context;
        giftPages = splitIntoPages(gifts);
        for (int i = 0; i < giftPages.size(); i++) {
            View pageView = LayoutInflater.from(this.context).inflate(R.layout.item_msg_gift_viewpager, null);
            GridView gridView = (GridView) pageView.findViewById(R.id.live_gift_gv);
            GiftAdapter adapter = new GiftAdapter(this.context);
            gridAdapters.add(adapter);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
            adapter.setItems(giftPages.get(i));
            pageViews.add(pageView);
        }
    }

    /**
     * A new page starts whenever the index is a multiple of PAGE_SIZE. For example, 19 gifts give
     * pages of 8, 8 and 3, and an empty list gives no pages and so a pager with no pages.
     */
    private List<List<GiftEntity>> splitIntoPages(List<GiftEntity> gifts) {
        List<List<GiftEntity>> pages = new ArrayList<List<GiftEntity>>();
        List<GiftEntity> page = null;
        for (int i = 0; i < gifts.size(); i++) {
            GiftEntity gift = gifts.get(i);
            if (i % PAGE_SIZE == 0) {
                page = new ArrayList<GiftEntity>();
                pages.add(page);
            }
            page.add(gift);
        }
        return pages;
    }

    @Override
    public int getCount() {
        return giftPages.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so identity comparison is enough to match
        // them.
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. It stays in pageViews and is attached again by instantiateItem,
        // so page grids keep their adapters and selection state.
        container.removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null here, with an empty restoreState, means no pager state is saved or restored.
     */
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

    public void setSelectionListener(GiftSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onItemClick(AdapterView<?> gridView, View view, int position, long id) {

        GiftEntity gift = (GiftEntity) gridView.getItemAtPosition(position);
        if (gift == null) {
            return;
        }
        // A selected flag of 1 means selected and 0 means not selected. Clicking a selected gift
        // takes the deselect branch.
        if (gift.getSelected()==1) {
            // Clicking the selected gift again deselects it
            gift.setSelected(0);
            if (selectionListener != null && gift != null) {
                selectionListener.onSelectionChanged(false);
            }

            GiftAdapter adapter = (GiftAdapter) gridView.getAdapter();
            adapter.deselect(gift);
            if (selectionListener != null) {
                selectionListener.onGiftSelected(null);
            }
        } else {
            gift.setSelected(1);
            // Clears the grid on every page before this grid marks the gift, so only one gift
            // stays selected across pages.
            clearGridSelections();
            if (selectionListener != null && gift != null) {
                // The listener hears onSelectionChanged first and then onGiftSelected. After a
                // deselect, onGiftSelected receives null instead of a gift.
                selectionListener.onSelectionChanged(true);
            }
            GiftAdapter adapter = (GiftAdapter) gridView.getAdapter();
            adapter.select(gift);
            if (selectionListener != null && gift != null) {
                selectionListener.onGiftSelected(gift);
            }
        }

    }

    private void clearGridSelections() {
        for (GiftAdapter adapter : gridAdapters) {
            adapter.clearSelection();
        }
    }


    /**
     * onSelectionChanged reports whether a gift is now selected. onGiftSelected passes the chosen
     * gift, or null when the current one was deselected.
     */
    public interface GiftSelectionListener {
        void onGiftSelected(GiftEntity entity);
        void onSelectionChanged(boolean selected);
    }

}
