/*
 * Presenter for the gift screen. It loads another user's profile, looks up a gift in the app-wide
 * gift list, and sends a gift, reporting results to GiftView. Both network calls pass through
 * RxHelper's io-to-main transformer and are registered with the base class, so detachView disposes
 * them.
 */
package com.lanterel.fastcall.presenter;

import android.content.Context;

import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.GiftEntity;
import com.lanterel.fastcall.model.GiftSendResp;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.network.api.GiftApi;
import com.lanterel.fastcall.utils.CollectionUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.view.GiftView;

import java.util.List;

public class GiftPresenter extends BasePresenter<GiftView> {

    public GiftPresenter(Context context) {
        super(context);
    }

    //查询用户信息
    public void loadUserInfo(String self_id, String other_id) {
        // Sends type 0 as the third field. Failures are swallowed, so the view hears nothing when
        // this call fails.
        addSubscription(
                RetrofitClient.getInstance().getApiService().getOtherPersionInfo(self_id, other_id, 0)
                        .compose(RxHelper.<User>ioToMainTransformer())
                        .subscribeWith(new ApiCallback<User>() {
                            @Override
                            public void onSuccess(User user) {
                                view.showUser(user);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                            }
                        })
        );

    }

    //查询礼物
    public GiftEntity findGift(String id, int num, String womanInCome) {
        // Linear search by id that changes the matching shared entry in place and returns it.
        // Example: for id "3" and num 5, the entry ends with num 5, realNum 5 and the given
        // womanInCome. The method returns null when the list is empty or holds no match.
        List<GiftEntity> list = App.getInstance().getGiftList();
        if (!CollectionUtils.isEmpty(list)) {
            for (GiftEntity temp : list) {
                // Every entry checked needs a non-null id, because equals is called on it.
                if (temp.getId().equals(id)) {
                    temp.setNum(num);
                    temp.setWomanInCome(womanInCome);
                    temp.setRealNum(num);
                    return temp;
                }
            }
        }
        return null;
    }

    //发送礼物
    public void sendGift(String sendUid, String userId, String productId, String complete, int num) {
        // The outcome goes to onGiftSent, or to onGiftFailed with the server's code and message.
        addSubscription(GiftApi.sendGift(sendUid, userId, productId, complete, num)
                .compose(RxHelper.<GiftSendResp>ioToMainTransformer())
                .subscribeWith(new ApiCallback<GiftSendResp>() {
                    @Override
                    public void onSuccess(GiftSendResp result) {
                        view.onGiftSent(result);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        view.onGiftFailed(code, msg);
                    }
                }));
    }
}
