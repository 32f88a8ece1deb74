/*
 * Welcome pager with three image pages, shown via ViewPagerAdapter. Entering it clears the
 * first-login flag; tapping the third page opens WxLoginActivity and closes the guide. Each page
 * selection is reported to StatisticsReporter, and the page listener registered in initData is
 * removed in onDestroy.
 */
package com.lanterel.fastcall.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.AppPreferences;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.common.ViewPagerAdapter;
import com.lanterel.fastcall.utils.KeyboardUtils;
import com.lanterel.fastcall.utils.StatisticsReporter;

/**
 * 欢迎界面
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.guide_vp)
    ViewPager mGuideVp;

    private ViewPagerAdapter pagerAdapter;

    @Override
    protected void initContentView(Bundle instanceState, String tag) {
        // Both initViews and initListeners are empty, so all setup happens in initData.
        setContentView(R.layout.activity_guide);

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        // Cleared as soon as the guide loads, not when the last page is reached.
        AppPreferences.getInstance().setFirstLogin(false);
        //创建几个page
        View view1 = LayoutInflater.from(this).inflate(R.layout.item_guide, null);
        ((ImageView) view1.findViewById(R.id.guide_img)).setImageResource(R.mipmap.guide1);
        View view2 = LayoutInflater.from(this).inflate(R.layout.item_guide, null);
        ((ImageView) view2.findViewById(R.id.guide_img)).setImageResource(R.mipmap.guide2);
        View view3 = LayoutInflater.from(this).inflate(R.layout.item_guide, null);
        ((ImageView) view3.findViewById(R.id.guide_img)).setImageResource(R.mipmap.guide3);
        // Only the third page has a click handler; the first two can only be swiped.
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(WxLoginActivity.class);
                // Finishing removes the guide from the back stack, so Back from the login screen
                // does not return here.
                finish();
            }
        });

        pagerAdapter = new ViewPagerAdapter(view1, view2, view3);
        mGuideVp.setAdapter(pagerAdapter);
        mGuideVp.addOnPageChangeListener(this);

        KeyboardUtils.hideKeyboardForActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in initData before the activity is torn down.
        mGuideVp.removeOnPageChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position is zero-based, so the three pages report suffixes 0, 1 and 2.
        StatisticsReporter.getInstance().reportEvent(this,
                "欢迎页-" + position, "欢迎页-" + position, "hyy-" + position, null);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
