/*
 * Home screen holding a tab strip over a ViewPager whose pages and titles come from the Tab enum,
 * plus a button that opens VipVideoListActivity. The pager adapter is set before the strip is
 * attached, so the strip can read page count and titles from it. handleEvent code 25 can move the
 * pager to a page named in the event bundle.
 */
package com.lanterel.fastcall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.VipVideoListActivity;
import com.lanterel.fastcall.common.BaseFragment;
import com.lanterel.fastcall.widget.tablayout.SlidingTabLayout;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {

    @BindView(R.id.tbl_home)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.home_vp)
    ViewPager mContentVp;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // hosting activity.
        mContentVp.setAdapter(new HomePagerAdapter(getChildFragmentManager()));
        mSlidingTabLayout.setViewPager(mContentVp);
        // 首页-私密视频
        findView(R.id.tv_home_vip_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(VipVideoListActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void handleEvent(int what, Bundle data) {
        switch (what) {
            // 切到首页时选中指定的页
            case 25:
                if (data != null) {
                    int page = data.getInt("page", 0);
                    // A missing "page" key reads as 0, and 0 is skipped, so this event never
                    // selects the first page. With the single tab Tab defines, any other number
                    // lies outside the adapter's count.
                    if (page != 0) {
                        mContentVp.setCurrentItem(page);
                    }
                }
                break;
        }
    }

    /**
     * Each constant's tabIndex is its pager position. Only New is defined, so the adapter reports
     * one page.
     */
    private enum Tab {
        New(0, "新人", HomeNewFragment.class);

        public final int tabIndex;
        public final String tabName;
        public final Class<?> clss;

        Tab(int tabIndex, String tabName, Class<?> clss) {
            this.tabIndex = tabIndex;
            this.tabName = tabName;
            this.clss = clss;
        }

        /**
         * Linear search over all constants. An index with no match falls back to New, so getItem
         * and getPageTitle never receive null.
         */
        public static Tab fromIndex(int tabIndex) {
            for (Tab tab : Tab.values()) {
                if (tab.tabIndex == tabIndex)
                    return tab;
            }
            return New;
        }
    }

    private class HomePagerAdapter extends FragmentStatePagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the page by class name through Fragment.instantiate, which needs a public
            // no-argument constructor on that class.
            return Fragment.instantiate(getActivity(), Tab.fromIndex(position).clss.getName());
        }

        @Override
        public int getCount() {
            return Tab.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Tab.fromIndex(position).tabName;
        }
    }
}
