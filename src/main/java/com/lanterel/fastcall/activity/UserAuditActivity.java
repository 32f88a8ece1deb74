/*
 * Shows a fixed screen whose only bound view is the toolbar title, set to an "under review" text;
 * it loads no data and sets no listeners.
 */
package com.lanterel.fastcall.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseActivity;

public class UserAuditActivity extends BaseActivity {
    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;

    @Override
    protected void initContentView(Bundle savedInstanceState, String extras) {
        setContentView(R.layout.user_activity_audit);
        // Binding has to come after setContentView, because the views are looked up in the layout
        // that was just set.
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        mTxtToolbarTitle.setText("审核中");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }
}
