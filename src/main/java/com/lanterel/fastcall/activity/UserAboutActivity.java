/*
 * About screen that sets a fixed toolbar title and shows the app version name through the format
 * "版本V%s". For example, a version name of 1.2.0 appears as 版本V1.2.0. It has no listeners and loads
 * no data.
 */
package com.lanterel.fastcall.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.utils.ToastUtils;

public class UserAboutActivity extends BaseActivity {
    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;
    @BindView(R.id.tv_about_version)
    TextView mTvAboutVersion;

    @Override
    protected void initContentView(Bundle savedInstanceState, String mFrom) {
        setContentView(R.layout.user_activity_about);
    }

    @Override
    protected void initViews() {
        mTxtToolbarTitle.setText("关于陪陪吧");
        mTvAboutVersion.setText(String.format("版本V%s", ToastUtils.getVersionName()));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

}
