/*
 * Hosts two tabs in a ViewPager joined to a SlidingTabLayout: message sessions at index 0 and the
 * call list at index 1. The Tab enum holds each page's index, title and fragment class.
 * HomePagerFragmentAdapter uses that enum to build and cache one fragment per position. Tab taps
 * and page changes report analytics events, and event 33 can switch the visible page.
 */
package com.lanterel.fastcall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseFragment;
import com.lanterel.fastcall.utils.AnalyticsUtils;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.widget.tablayout.SlidingTabLayout;
import com.lanterel.fastcall.widget.tablayout.listener.OnTabSelectListener;

import java.util.HashMap;
import java.util.Map;

public class MessageFragment extends BaseFragment {

    @BindView(R.id.tbl_toolbar)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.content_vp)
    ViewPager mContentVp;
    private HomePagerFragmentAdapter pagerAdapter;

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logDebug(MessageFragment.class, "onResume==消息刷新");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        pagerAdapter = new HomePagerFragmentAdapter(getChildFragmentManager());
        mContentVp.setAdapter(pagerAdapter);
        mContentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page-change event is posted on the pager and reported 1000 ms after
                // selection, not at once.
                mContentVp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsUtils.trackEvent(54);
                    }
                }, 1000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mSlidingTabLayout.setViewPager(mContentVp);
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Reports event 50, then moves the pager to the tapped tab.
                AnalyticsUtils.trackEvent(50);
                mContentVp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void handleEvent(int catalog, Bundle data) {
        switch (catalog) {
            case 33:
                if (data != null) {
                    // Only a non-zero page moves the pager; a page of 0, a missing key or a null
                    // bundle all leave the current page unchanged.
                    int page = data.getInt("page", 0);
                    if (page != 0) {
                        mContentVp.setCurrentItem(page);
                    }
                }
                break;
        }
    }

    /**
     * Each tabIndex must equal its pager position, since fromIndex looks tabs up by that value.
     */
    private enum Tab {
        Hot(0, "消息", MessageSessionListFragment.class),
        New(1, "通话", MessageCallListFragment.class);

        public final int tabIndex;
        public final String tabName;
        public final Class<?> clss;

        Tab(int tabIndex, String tabName, Class<?> clss) {
            this.tabIndex = tabIndex;
            this.tabName = tabName;
            this.clss = clss;
        }

        /**
         * Unknown indexes fall back to Hot, e.g. fromIndex(5) returns the message-session tab.
         */
        public static Tab fromIndex(int tabIndex) {
            for (Tab tab : Tab.values()) {
                if (tab.tabIndex == tabIndex)
                    return tab;
            }
            return Hot;
        }
    }


    public class HomePagerFragmentAdapter extends FragmentStatePagerAdapter {

        /**
         * Keeps one fragment per position, so getItem returns the same instance when the state
         * adapter asks again instead of instantiating a new one.
         */
        private Map<Integer, Fragment> fragmentCache = new HashMap<>();

        public HomePagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Tab tab = Tab.fromIndex(position);
            String fragmentClazz = tab.clss.getName();

            // Event 50 is reported on every getItem call, not only when a fragment is first
            // created.
            AnalyticsUtils.trackEvent(50);

            if (!fragmentCache.containsKey(position)) {
                fragmentCache.put(position,
                        Fragment.instantiate(getActivity(), fragmentClazz));
            }
            LogUtils.logDebug(HomePagerFragmentAdapter.class, "position==" + position);
            return fragmentCache.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the enum, giving two pages for its two constants.
            return Tab.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Tab.fromIndex(position).tabName;
        }
    }
}
