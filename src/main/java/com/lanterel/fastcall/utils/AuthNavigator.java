/*
 * Opens the verification screen that matches the stored state. navigate picks the target class
 * from type and starts it from the given activity.
 */
package com.lanterel.fastcall.utils;

import android.app.Activity;
import android.content.Intent;

import com.lanterel.fastcall.activity.GirlVerify_BaseActiviy;
import com.lanterel.fastcall.activity.UserAuditActivity;

/**
 * 女神认证入口：type 0 未申请（或认证失败）去填认证资料，type 1 已提交去看审核中
 */
public class AuthNavigator {
    private Activity activity;
    private int type;

    public AuthNavigator(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public void navigate() {
        // Only type 0 opens the form; every other value, not just 1, opens UserAuditActivity.
        Class<?> target = type == 0 ? GirlVerify_BaseActiviy.class : UserAuditActivity.class;
        activity.startActivity(new Intent(activity, target));
    }
}
