/*
 * Shows income and expenditure records on two swipeable tabs. A toolbar withdraw entry appears for
 * users whose isIdent() is true. The pager adapter creates the fragments, and the tab layout is
 * attached to the pager after the adapter is set.
 */
package com.lanterel.fastcall.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.fragment.ExpenditureFragment;
import com.lanterel.fastcall.fragment.IncomeFragment;
import com.lanterel.fastcall.widget.tablayout.SlidingTabLayout;

/**
 * 收支明细：收入、支出两个列表；认证女神可由此提现
 */
public class UserStatementActivity extends BaseActivity {

    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;
    @BindView(R.id.tbl_statement)
    SlidingTabLayout mTblStatement;
    @BindView(R.id.vp_statement)
    ViewPager mVpStatement;
    @BindView(R.id.txt_toolbar_right)
    TextView mTxtToolbarRight;

    @Override
    protected void initContentView(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.user_activity_statement);
    }

    @Override
    protected void initViews() {
        mTxtToolbarTitle.setText("收支明细");
        mVpStatement.setAdapter(new StatementPagerAdapter(getSupportFragmentManager()));
        mTblStatement.setViewPager(mVpStatement);
        // Only identified users get the toolbar action shown; for others it keeps the layout's
        // visibility.
        if (App.getInstance().getCurrentUser().isIdent()) {
            mTxtToolbarRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wired to the toolbar's right text through the binding class.
     */
    @OnClick(R.id.txt_toolbar_right)
    public void toWithdraw() {
        openActivity(UserWithdrawListActivity.class);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    private class StatementPagerAdapter extends FragmentPagerAdapter {

        /**
         * The titles array fixes the tab count at two and gives each tab its label by position.
         */
        private final String[] titles = {"收入", "支出"};

        public StatementPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is income; every other position, which here can only be 1, is
            // expenditure.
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
