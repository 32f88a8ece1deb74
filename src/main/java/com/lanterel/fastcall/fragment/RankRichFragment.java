/*
 * Shows the rich ranking as two ViewPager pages, week and day. Each page is a RankRichItemFragment
 * that learns its period from the "time_status" argument. The tab labels and pager stay in step: a
 * tab click selects the label and moves the pager, and a swipe reaches onPageSelected, which
 * updates the labels. handleEvent lets other code switch tabs by index, and statistics events are
 * reported on resume, tab clicks and page changes.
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
import com.lanterel.fastcall.common.BaseFragment;
import com.lanterel.fastcall.utils.StatisticsReporter;

import java.util.HashMap;
import java.util.Map;

public class RankRichFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

  @BindView(R.id.tv_charm_week)
  TextView mTvCharmWeek;
  @BindView(R.id.tv_charm_day)
  TextView mTvCharmDay;
  @BindView(R.id.viewPager_rank_charm)
  ViewPager mViewPagerRankCharm;
  private RankPagerAdapter pagerAdapter;
  private static final int TAB_WEEK = 0;
  private static final int TAB_DAY = 1;
  private int currentTab;
  @BindView(R.id.ll_charm)
  LinearLayout mLayoutBg;

  /**
   * Maps a pager position to its period and page class; each index equals its pager position.
   */
  private enum RankPeriod {
    WEEK(0, RankRichItemFragment.class),
    DAY(1, RankRichItemFragment.class);

    public final int index;
    public Class<?> fragmentClass;

    RankPeriod(int index, Class<?> fragmentClass) {
      this.index = index;
      this.fragmentClass = fragmentClass;
    }

    /**
     * Unknown indexes fall back to WEEK, e.g. 5 gives WEEK.
     */
    public static RankPeriod fromIndex(int index) {
      for (RankPeriod tab : values()) {
        if (tab.index == index) {
          return tab;
        }
      }
      return WEEK;
    }
  }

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
    StatisticsReporter.getInstance().reportEvent(getContext(), "排行-富豪榜", "排行-富豪榜", "ph_fuhaobang", null);
  }

  /**
   * Wires the pager and the tab listeners. The week label starts selected, matching the pager's
   * first page.
   */
  @Override
  protected void initListeners() {
    //加载适配器
    pagerAdapter = new RankPagerAdapter(getChildFragmentManager());
    mViewPagerRankCharm.setAdapter(pagerAdapter);
    mViewPagerRankCharm.addOnPageChangeListener(this);
    mTvCharmWeek.setOnClickListener(this);
    mTvCharmDay.setOnClickListener(this);
    mTvCharmWeek.setBackgroundResource(R.drawable.select_rank_week);
    mTvCharmDay.setBackgroundResource(R.drawable.select_rank_day);
    mTvCharmDay.setSelected(false);
    mTvCharmWeek.setSelected(true);
    mLayoutBg.setBackgroundResource(R.drawable.shape_sort_rank_head_bg);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_charm_week:
        currentTab = TAB_WEEK;
        selectTab(currentTab);
        StatisticsReporter.getInstance().reportEvent(getContext(), "排行-富豪榜", "排行-富豪榜-周榜-点击", "ph_fhb_zb_dianji", null);
        // setCurrentItem also reaches onPageSelected when the page actually changes, and that call
        // reselects the same tab.
        mViewPagerRankCharm.setCurrentItem(currentTab);
        break;
      case R.id.tv_charm_day:
        currentTab = TAB_DAY;
        selectTab(currentTab);
        StatisticsReporter.getInstance().reportEvent(getContext(), "排行-富豪榜", "排行-富豪榜-日榜-点击", "ph_fhb_rb_dianji", null);
        mViewPagerRankCharm.setCurrentItem(currentTab);
        break;
    }
  }

  /**
   * Selects the day label for index 1 and the week label for any other value.
   */
  private void selectTab(int index) {
    if (TAB_DAY == index) {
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
    selectTab(position);
    if (position == TAB_WEEK){
      StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-魅力榜", "排行-富豪榜-周榜", "ph_fhb_zhoubang", null);
    }if (position == TAB_DAY){
      StatisticsReporter.getInstance().reportEvent(getActivity(), "排行-魅力榜", "排行-富豪榜-日榜", "ph_fhb_ribang", null);

    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  /**
   * Caches created pages in a map keyed by position, so after the first call getItem returns the
   * same fragment for that position.
   */
  private class RankPagerAdapter extends FragmentStatePagerAdapter {
    Map<Integer, Fragment> fragments = new HashMap<>();

    public RankPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      if (!fragments.containsKey(position)) {
        // Both periods use RankRichItemFragment, so the pages differ only by time_status: 0 for
        // week and 1 for day.
        String name = RankPeriod.fromIndex(position).fragmentClass.getName();
        Bundle args = new Bundle();
        args.putInt("time_status", position);
        fragments.put(position, Fragment.instantiate(getActivity(), name, args));
      }
      return fragments.get(position);
    }

    @Override
    public int getCount() {
      // Two pages, one per RankPeriod value.
      return RankPeriod.values().length;
    }
  }

  @Override
  public void handleEvent(int what, Bundle data) {
    // On event 36 with a bundle, a non-zero "index" switches the tab. Index 0 or a missing key,
    // whose default is also 0, leaves the current tab alone.
    if (what == 36 && data != null) {
      int index = data.getInt("index", 0);
      if (index != 0) {
        currentTab = index;
        selectTab(currentTab);
        mViewPagerRankCharm.setCurrentItem(currentTab);
      }
    }
  }
}
