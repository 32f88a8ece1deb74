/*
 * Callbacks that PickupPresenter drives: user lists, price and maker, the empty and error states,
 * the raw response, and the end of the countdown.
 */
package com.lanterel.fastcall.view;

import com.lanterel.fastcall.model.PickupListResp;
import com.lanterel.fastcall.model.User;

import java.util.List;

public interface PickupView extends BaseView {
    /**
     * May be given an empty or null list when no users are waiting.
     */
    void showUsers(List<User> users);

    void showError();//出错
    void setPrice(int price);
    void setMaker(String maker);
    void showRecommendUsers(List<User> users);
    void showPickupResult(PickupListResp resp);

    void onCountdownEnd();//倒计时结束
    void showEmpty();
}
