/*
 * Shows the charm ranking as two tabs, week and day, each a RankCharmItemFragment page in a
 * ViewPager. Tab taps, page swipes and event 35 all keep the tab selection and the pager position
 * in step. The adapter builds each page once with a "time_status" argument equal to its position
 * and caches it. Statistics events are reported on resume, on tab taps and on page selection.
 */
package com.lanterel.fastcall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseFragment;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.StatisticsReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 排行 -魅力
 *
 */

public class RankCharmFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    @BindView(R.id.tv_charm_week)
    TextView mTvCharmWeek;
    @BindView(R.id.tv_charm_day)
    TextView mTvCharmDay;
    @BindView(R.id.viewPager_rank_charm)
    ViewPager mViewPagerRankCharm;
    @BindView(R.id.ll_charm)
    LinearLayout mLayoutBg;
    /**
     * Updated by tab taps and event 35 only; swipes change the selection through onPageSelected
     * without touching it.
     */
    private int currentIndex;
    private CharmPagerAdapter pagerAdapter;

    protected boolean isLoaded;

    private User user;  //用户信息

    /**
     * These double as pager positions; RankTab and getItem depend on week being 0 and day being 1.
     */
    private static final int TAB_WEEK = 0;
    private static final int TAB_DAY = 1;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_charm;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsReporter.getInstance().reportEvent(getContext(), "排行-魅力榜", "排行-魅力榜", "ph_meilibang", null);

    }
    /**
     * The week tab starts selected to match the pager's initial position 0.
     */
    @Override
    protected void initListeners() {
        user = App.getInstance().getCurrentUser();
        pagerAdapter = new RankCharmFragment.CharmPagerAdapter(getChildFragmentManager());
        mViewPagerRankCharm.setAdapter(pagerAdapter);
        mViewPagerRankCharm.addOnPageChangeListener(this);
        mTvCharmWeek.setOnClickListener(this);
        mTvCharmDay.setOnClickListener(this);
        mTvCharmWeek.setBackgroundResource(R.drawable.select_charm_week);
        mTvCharmDay.setBackgroundResource(R.drawable.select_charm_day);
        mTvCharmDay.setSelected(false);
        mTvCharmWeek.setSelected(true);
        mLayoutBg.setBackgroundResource(R.drawable.shape_sort_charm_head_bg);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_charm_week:
                currentIndex = 0;
                updateTabSelection(currentIndex);
                //添加魅力排行统计事件
                StatisticsReporter.getInstance().reportEvent(getContext(), "排行-魅力榜", "排行-魅力榜-周榜-点击", "ph_mlb_zb_dianji", null);
                // When this changes the page, onPageSelected also runs, reapplying the same
                // selection and reporting the page event as well as the click event.
                mViewPagerRankCharm.setCurrentItem(currentIndex);
                break;
            case R.id.tv_charm_day:
                currentIndex = 1;
                updateTabSelection(currentIndex);
                //添加魅力排行统计事件
                StatisticsReporter.getInstance().reportEvent(getContext(), "排行-魅力榜", "排行-魅力榜-日榜-点击", "ph_mlb_rb_dianji", null);
                mViewPagerRankCharm.setCurrentItem(currentIndex);
                break;
        }
    }

    /**
     * Any index other than TAB_DAY selects the week tab.
     */
    private void updateTabSelection(int index) {
        if (index == TAB_DAY) {
            mTvCharmDay.setSelected(true);
            mTvCharmWeek.setSelected(false);

        } else {
            mTvCharmDay.setSelected(false);
            mTvCharmWeek.setSelected(true);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
        if (position == TAB_WEEK) {
            StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-魅力榜","排行-魅力榜-周榜","ph_mlb_zhoubang",null);
        }
        if (position == TAB_DAY) {
            StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-魅力榜","排行-魅力榜-日榜","ph_mlb_ribang",null);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Both tabs use the same fragment class; only the time_status argument tells them apart.
     */
    private enum RankTab {
        WEEK(TAB_WEEK, RankCharmItemFragment.class),
        DAY(TAB_DAY, RankCharmItemFragment.class);

        public final int index;
        public Class<?> fragmentClass;

        RankTab(int i, Class<?> fragmentClass) {

            this.index = i;
            this.fragmentClass = fragmentClass;
        }

        /**
         * An unknown index falls back to WEEK.
         */
        public static RankTab fromIndex(int i) {
            for (RankTab type : RankTab.values()) {
                if (type.index == i) {
                    return type;
                }
            }
            return WEEK;
        }

    }

    private class CharmPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();

        public CharmPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each position is created once and the same Fragment is returned afterward. For example,
         * position 1 maps to DAY and gets time_status 1.
         */
        @Override
        public Fragment getItem(int position) {
            if (!fragmentCache.containsKey(position)) {
                String name = RankTab.fromIndex(position).fragmentClass.getName();
                Bundle args = new Bundle();
                args.putInt("time_status", position);
                Fragment fragment = Fragment.instantiate(getActivity(), name, args);
                fragmentCache.put(position, fragment);
            }

            return fragmentCache.get(position);
        }

        @Override
        public int getCount() {
            // One page per RankTab constant, so two pages.
            return RankTab.values().length;
        }

    }

    @Override
    public void handleEvent(int what, Bundle args) {
        switch (what) {
            case 35://从其他页面跳到魅力排行榜
                if (args != null) {
                    // A missing index or 0 is ignored, so this event can move to the day tab but
                    // never back to week; for example, index 1 selects day.
                    final int index = args.getInt("index", 0);
                    if (index != 0) {
                        currentIndex = index;
                        updateTabSelection(currentIndex);
                        mViewPagerRankCharm.setCurrentItem(currentIndex);
                    }
                }
                break;
        }
    }

}
