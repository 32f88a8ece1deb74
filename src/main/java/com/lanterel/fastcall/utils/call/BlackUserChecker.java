package com.lanterel.fastcall.utils.call;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.ToastUtils2;

public class BlackUserChecker {

    public static boolean checkBlack(User user) {
        if (user != null && user.getIsBlack() != 0) {
            ToastUtils2.showToastResId(R.string.message_black_warn);
            return true;
        }
        return false;
    }
}
