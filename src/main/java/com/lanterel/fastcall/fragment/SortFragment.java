/*
 * Hosts three ranking pages in a ViewPager driven by a sliding tab strip, and recolours the header
 * background to match the selected tab. It caches the signed-in user once while wiring the views.
 * It then refreshes that user from the server on resume and whenever the fragment becomes visible,
 * storing the result in App. Event 32 can switch to a given page and logs analytics for it.
 */
package com.lanterel.fastcall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseFragment;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.AnalyticsUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.widget.tablayout.SlidingTabLayout;
import com.lanterel.fastcall.widget.tablayout.listener.OnTabSelectListener;

import java.util.HashMap;
import java.util.Map;

public class SortFragment extends BaseFragment {

    @BindView(R.id.tab_rank)
    SlidingTabLayout mTabRank;
    @BindView(R.id.viewpager_rank)
    ViewPager mViewpagerRank;
    @BindView(R.id.layout_bg)
    LinearLayout mLayoutBg;
    /**
     * Taken once in initListeners and not updated afterwards. The refresh in fetchUser writes only
     * to App, so later fetches keep using this first id.
     */
    private User currentUser;

    private SortPagerAdapter pagerAdapter;

    /**
     * Set by event 32. It drives both the page switch and which analytics event is sent.
     */
    public int currentPage = 0;

    /**
     * Tracks the last visibility hint. It is written in setUserVisibleHint but not read anywhere
     * in this class.
     */
    protected boolean userVisible;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sort;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        currentUser = App.getInstance().getCurrentUser();

        pagerAdapter = new SortPagerAdapter(getChildFragmentManager());
        mViewpagerRank.setAdapter(pagerAdapter);
        mTabRank.setViewPager(mViewpagerRank);
        // With three tabs, a limit of 2 keeps every ranking page alive on either side of the
        // current one.
        mViewpagerRank.setOffscreenPageLimit(2);
        // Matches the header to whichever tab is current at startup, normally 0 and so the charm
        // background. After that the tab listener keeps it in step.
        if (mTabRank.getCurrentTab() == 0) {
            mLayoutBg.setBackgroundResource(R.drawable.shape_sort_charm_head_bg);
        }
        if (mTabRank.getCurrentTab() == 1) {
            mLayoutBg.setBackgroundResource(R.drawable.shape_sort_new_person_head_bg);
        }
        if (mTabRank.getCurrentTab() == 2) {
            mLayoutBg.setBackgroundResource(R.drawable.shape_sort_rank_head_bg);
        }
        mTabRank.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    mLayoutBg.setBackgroundResource(R.drawable.shape_sort_charm_head_bg);
                }
                if (position == 1) {
                    mLayoutBg.setBackgroundResource(R.drawable.shape_sort_new_person_head_bg);
                }
                if (position == 2) {
                    mLayoutBg.setBackgroundResource(R.drawable.shape_sort_rank_head_bg);
                }
                mViewpagerRank.setCurrentItem(position);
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
    public void handleEvent(int what, Bundle param) {
        switch (what) {
            // select a rank page and forward the requested index to it
            case 32:
                if (param != null) {
                    currentPage = param.getInt("page", 0);
                    int index = param.getInt("index", 0);
                    // Page 0 skips the explicit switch and leaves the current tab as it is. For
                    // example, page 2 with index 5 selects the third tab and then sends analytics
                    // event 36 with index 5.
                    if (currentPage != 0) {
                        mViewpagerRank.setCurrentItem(currentPage);

                        mTabRank.setCurrentTab(currentPage);
                        mTabRank.refreshDrawableState();
                        mViewpagerRank.refreshDrawableState();
                    }

                    // The index is used only for analytics. Page 1 and any index of 0 send
                    // nothing.
                    switch (currentPage) {
                        case 0:
                            if (index != 0) {
                                Bundle param1 = new Bundle();
                                param1.putInt("index", index);
                                AnalyticsUtils.trackEvent(35, param1);
                            }
                            break;
                        case 2:
                            if (index != 0) {
                                Bundle param1 = new Bundle();
                                param1.putInt("index", index);
                                AnalyticsUtils.trackEvent(36, param1);
                            }
                            break;
                    }
                }
                break;
        }
    }

    private enum RankTab {

        RANK_CHARM(0, "魅力榜", RankCharmFragment.class),
        RANK_NEW_PERSON(1, "新人榜", RankNewPersonFragment.class),
        Rank_RICH(2, "富豪榜", RankRichFragment.class);


        public final int tabIndex;
        public final String tabTitle;
        public Class<?> clss;

        RankTab(int index, String title, Class<?> cls) {
            this.tabIndex = index;
            this.tabTitle = title;
            clss = cls;
        }

        /**
         * Any index with no matching tab, such as -1 or 3, falls back to RANK_CHARM, so the
         * adapter always gets a class.
         */
        public static RankTab fromIndex(int index) {
            RankTab[] values = RankTab.values();
            for (RankTab tab : values) {
                if (tab.tabIndex == index) {
                    return tab;
                }
            }
            return RANK_CHARM;
        }
    }

    private class SortPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keeps one fragment per position, so repeated getItem calls for a position return the
         * same instance rather than building a new one.
         */
        private Map<Integer, Fragment> fragments = new HashMap<>();

        public SortPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The class comes from the tab whose tabIndex equals the position, so tab order is set
            // by the enum's indices.
            String className = RankTab.fromIndex(position).clss.getName();
            if (!fragments.containsKey(position)) {
                fragments.put(position, Fragment.instantiate(getActivity(), className));
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the number of RankTab constants, three here, which matches
            // the offscreen limit and the header checks.
            return RankTab.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return RankTab.fromIndex(position).tabTitle;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the request when there is no cached user or its id is empty. The cached user is
        // still null until initListeners has run.
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getId())) {
            fetchUser();
        }
    }

    private void fetchUser() {
        addDisposable(
                RetrofitClient.getInstance().getApiService().getPersionOne(currentUser.getId())
                        .compose(RxHelper.ioToMainTransformer())
                        .subscribeWith(new ApiCallback<User>() {
                            @Override
                            public void onSuccess(User user) {
                                App.getInstance().setUser(user);
                            }

                            @Override
                            public void onError(int code, String message) {

                            }
                        }));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after the superclass stores it. A fetch happens on every change to
        // visible, not only the first one.
        if (getUserVisibleHint()) {
            userVisible = true;
            loadUserIfMissing();
        } else {
            userVisible = false;
        }
    }

    protected void loadUserIfMissing() {
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getId())) {
            fetchUser();
        }
    }

}
