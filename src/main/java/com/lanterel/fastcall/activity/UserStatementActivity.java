package com.lanterel.fastcall.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.fragment.ExpenditureFragment;
import com.lanterel.fastcall.fragment.IncomeFragment;
import com.lanterel.fastcall.widget.tablayout.SlidingTabLayout;

/**
 * 收支明细：收入、支出两个列表
 */
public class UserStatementActivity extends BaseActivity {

    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;
    @BindView(R.id.tbl_statement)
    SlidingTabLayout mTblStatement;
    @BindView(R.id.vp_statement)
    ViewPager mVpStatement;

    @Override
    protected void initContentView(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.user_activity_statement);
    }

    @Override
    protected void initViews() {
        mTxtToolbarTitle.setText("收支明细");
        mVpStatement.setAdapter(new StatementPagerAdapter(getSupportFragmentManager()));
        mTblStatement.setViewPager(mVpStatement);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    private class StatementPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles = {"收入", "支出"};

        public StatementPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new IncomeFragment();
            }
            return new ExpenditureFragment();
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
