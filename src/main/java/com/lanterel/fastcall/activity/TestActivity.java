/*
 * Test screen whose only button parses a fixed JSON response into the inner TestResponse class
 * through JsonUtils and logs the result at debug level.
 */
package com.lanterel.fastcall.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.utils.JsonUtils;
import com.lanterel.fastcall.utils.LogUtils;

public class TestActivity extends BaseActivity {
    @Override
    protected void initContentView(Bundle savedInstanceState, String mFrom) {
        setContentView(R.layout.test);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }


    /**
     * Attached by TestActivity_ViewBinding to the view with id test.
     */
    @OnClick(R.id.test)
    void onClick(View v) {
        logTestData();
    }
    private void logTestData(){
        TestResponse object = (TestResponse) JsonUtils.fromJson("{\"code\":1,\"data\":\"rtmp://stream.example/184?e=1512814115&token=YOUR_ACCESS_KEY:YOUR_TOKEN_SIGNATURE\",\"message\":\"success\"}",TestResponse.class);
        LogUtils.logDebug(TestActivity.class,"数据：" + object);
    }

    /**
     * The field names code, data and message match the keys of the JSON literal parsed in
     * logTestData.
     */
    public class TestResponse{
        private int code;
        private String data;
        private String message;
    }
}
