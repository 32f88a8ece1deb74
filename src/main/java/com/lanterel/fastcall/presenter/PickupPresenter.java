/*
 * Loads the users waiting to be picked up and drives a 15-second countdown on a Handler. A list of
 * exactly two users cancels the countdown; any other list restarts it, and when it expires the
 * view gets onCountdownEnd. Whatever branch runs, showPickupResult then receives the raw response,
 * even when it is null.
 */
package com.lanterel.fastcall.presenter;

import android.content.Context;

import com.lanterel.fastcall.model.PickupListResp;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.CollectionUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.view.PickupView;

import java.util.List;

public class PickupPresenter extends BasePresenter<PickupView> {

    /**
     * Created on the first startCountdown. The no-argument Handler binds to the calling thread's
     * Looper, so that thread must have one, as the main thread does.
     */
    private android.os.Handler handler;
    /**
     * A single instance, so that removeCallbacks can find and remove it.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            view.onCountdownEnd();
        }
    };

    public PickupPresenter(Context context) {
        super(context);
    }

    //获取等候接驾的人
    public void loadPickup(String uid) {
        addSubscription(
                RetrofitClient.getInstance().getApiService().getWomenPairList(uid, 2)
                        .compose(RxHelper.<PickupListResp>ioToMainTransformer())
                        .subscribeWith(new ApiCallback<PickupListResp>() {
                            @Override
                            public void onSuccess(PickupListResp resp) {
                                // When pickup is off in CacheManager, the list is ignored and only
                                // showEmpty and showPickupResult run.
                                if (!CacheManager.getInstance().isPickupEnabled()) {
                                    view.showEmpty();
                                } else {
                                    if (resp != null) {
                                        view.setPrice(resp.getPrice());
                                        view.setMaker(resp.getMaker());
                                        List<User> users=resp.getUsers();
                                        if (!CollectionUtils.isEmpty(users)) {
                                            // Example: two users cancel the countdown, while one
                                            // or three users restart it at 15 s.
                                            if (users.size()==2) {
                                                cancelCountdown();
                                            }else{
                                                startCountdown();
                                            }
                                            view.showRecommendUsers(users);
                                            view.showUsers(users);
                                        }else{
                                            // showUsers can receive an empty or null list here,
                                            // before showEmpty is called.
                                            view.showUsers(users);
                                            view.showEmpty();
                                            startCountdown();
                                        }
                                    }
                                }
                                view.showPickupResult(resp);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                view.showError();
                            }
                        })
        );
    }

    /**
     * 启动倒计时
     */
    public void startCountdown() {
        if (handler == null) {
            handler = new android.os.Handler();
        }
        // Removing before posting restarts the countdown instead of stacking copies. Calls at 0 s
        // and 10 s fire once, at 25 s.
        handler.removeCallbacks(countdownRunnable);
        handler.postDelayed(countdownRunnable, 15000);
    }

    /**
     * 取消倒计时定时器
     */
    public void cancelCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
    }

    //关闭倒计时
    public void stopCountdown() {
        // Does the same as cancelCountdown; both do nothing if startCountdown has never run.
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
    }

}
