/*
 * Reports whether a user is flagged as black (nonzero getIsBlack), showing a warning toast when
 * so; a null user passes.
 */
package com.lanterel.fastcall.utils.call;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.ToastUtils;

public class BlackUserChecker {

    public static boolean checkBlack(User user) {
        if (user != null && user.getIsBlack() != 0) {
            ToastUtils.showToastResId(R.string.message_black_warn);
            return true;
        }
        return false;
    }
}
