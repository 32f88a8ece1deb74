/*
 * Callbacks GiftPresenter uses to deliver a loaded user, a sent gift, or a failed send's code and
 * message.
 */
package com.lanterel.fastcall.view;

import com.lanterel.fastcall.model.GiftSendResp;
import com.lanterel.fastcall.model.User;

public interface GiftView extends BaseView {
    void showUser(User user);
    void onGiftSent(GiftSendResp resp);
    void onGiftFailed(int code, String msg);
}
