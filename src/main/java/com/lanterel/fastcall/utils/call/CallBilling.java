/*
 * Bills a running call once per minute and settles its order at the end. start() records the
 * call's parameters and posts a tick onto a Handler. Each tick charges one minute, then refreshes
 * the account balance and reposts itself, until stop() removes it. settle() creates an order
 * through the server when none is held yet, checks the returned order string, and pays it. Results
 * reach the caller only through CallBillingListener: balance changes, low balance, or a request to
 * hang up. getInstance() hands out one lazily built shared instance whose fields describe the
 * current call.
 */
package com.lanterel.fastcall.utils.call;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.app.commonlibrary.views.toast.CommonToast;
import com.lanterel.fastcall.utils.SharedPrefUtils;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.TokenModel;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.GiftApi;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.ToastUtils;

import io.reactivex.Flowable;
import io.rong.calllib.RongCallCommon;

public class CallBilling {

    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;

    /**
     * Preference key written when a minute charge fails with code -1; the stored value is the same
     * text.
     */
    private static final String CALL_FINISH_RECHARGE = "call_finish_recharge";
    private static final String PREF_CALL_FINISH_RECHARGE = "call_finish_recharge";

    private static CallBilling instance;
    private Context context;
    private User user;
    private String targetId;
    /**
     * The value "type_from_pickup" makes fetchOrderId use the pickup order API regardless of media
     * type.
     */
    private String pickupType;

    private CallBillingListener listener;

    private int mediaType;
    private int audioLimit;
    private int videoLimit;
    /**
     * Chosen on every tick from audioLimit or videoLimit; refreshBalance compares the unlocked
     * amount against it.
     */
    private int costLimit;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so ticks run on that
     * thread and construction needs a thread with a Looper.
     */
    private Handler handler;

    /**
     * Cleared by each start and filled by fetchOrderId, so settle() only creates a new order when
     * this call has none yet.
     */
    private String orderId;
    /**
     * Blocks a second start() from launching a parallel tick chain until stop() clears it.
     */
    private boolean started = false;

    /**
     * Sent with every minute charge as the call's start marker.
     */
    private String startTime;

    private String extra = "";

    public CallBilling() {
        if (handler == null) {
            handler = new Handler();
        }
    }

    public static CallBilling getInstance() {
        synchronized (CallBilling.class) {
            if (instance == null) {
                instance = new CallBilling();
            }

            return instance;
        }
    }

    /**
     * user and startTime are overwritten before the guard, so even an ignored call updates them;
     * the current user must be non-null because getSex() is called on it. A sex value of 2 skips
     * billing entirely.
     */
    public void start(Context context, String targetId, String pickupType,
                      int mediaType, int audioLimit, int videoLimit,
                      CallBillingListener listener) {

        user = App.getInstance().getCurrentUser();

        startTime = String.valueOf(System.currentTimeMillis());

        if (user.getSex() == 2 || started) {
            return;
        }

        this.context = context;
        started = true;
        orderId = null;
        this.targetId = targetId;
        this.pickupType = pickupType;
        this.mediaType = mediaType;
        this.listener = listener;
        this.videoLimit = videoLimit;
        this.audioLimit = audioLimit;
        // Removing first guarantees a single tick chain even if a stale callback is still queued.
        handler.removeCallbacks(tickRunnable);
        // post() makes the first minute charge immediately rather than one minute later.
        handler.post(tickRunnable);
    }

    /**
     * Uses payType 1, while minute ticks use 0; without an order id, payment happens only after
     * the order request succeeds.
     */
    public void settle() {
        if (TextUtils.isEmpty(orderId)) {
            fetchOrderId(1);
        } else {
            payOrder(orderId,1);
        }
    }

    private void notifyBalanceEmpty() {
        if (listener != null) {
            listener.onBalanceInsufficient();
        }
    }

    // 每分钟扣费一次
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            chargeMinute(0);

            // Reposting after issuing the charge keeps one charge per minute; the chain ends only
            // when stop() or start() removes it.
            handler.postDelayed(this, DateUtils.MINUTE_IN_MILLIS);
        }
    };

    /**
     * For a media type that is neither audio nor video, costLimit and extra keep their previous
     * values. The request id concatenates user id, current millis and target id, e.g. user 12,
     * target 34 at millis 1000 gives "12100034".
     */
    private void chargeMinute(final int typePay) {
        if (mediaType == RongCallCommon.CallMediaType.AUDIO.getValue()) {
            costLimit = audioLimit;
            extra = "voice";
        } else if (mediaType == RongCallCommon.CallMediaType.VIDEO.getValue()) {
            costLimit = videoLimit;
            extra = "video";
        }

        //分钟扣费
        GiftApi.chargeCall(targetId, user.getId(), extra, "", user.getId() + "" + System.currentTimeMillis() + "" + targetId,startTime)
                .compose(RxHelper.<String>ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String model) {
                        // A successful charge triggers a balance query, which may in turn signal a
                        // low balance.
                        refreshBalance();
                        LogUtils.logInfo(CallBilling.class, "");
                    }
                    @Override
                    public void onFailure(int code, String s) {
                        // A code of -1 stores the recharge marker; whatever the code, the listener
                        // is then asked to hang up.
                        String msgcode = code+"";
                        if (!TextUtils.isEmpty(String.valueOf(msgcode))) {
                            if (TextUtils.equals(msgcode, "-1")) {
                                SharedPrefUtils.putString(context, CALL_FINISH_RECHARGE, PREF_CALL_FINISH_RECHARGE);
                            } else if (TextUtils.equals(msgcode, "")) {

                                ToastUtils.show(context, "");
                            }
                        } else {
                            SharedPrefUtils.putString(context, CALL_FINISH_RECHARGE, PREF_CALL_FINISH_RECHARGE);
                        }
                        onHangupBtnClick();
                    }
                });
    }

    /**
     * A pickup call takes precedence over media type when choosing the order API; a failed order
     * request is ignored, so nothing gets paid.
     */
    private void fetchOrderId(final int payType) {
        User user = App.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        Flowable observable = null;
        if (!TextUtils.isEmpty(pickupType) && pickupType.equals("type_from_pickup")) {
            observable = GiftApi.createPickupOrder(user.getId(), targetId);
        } else if (mediaType == RongCallCommon.CallMediaType.AUDIO.getValue()) {
            observable = GiftApi.createAudioOrder(user.getId(), targetId);
        } else if (mediaType == RongCallCommon.CallMediaType.VIDEO.getValue()) {
            observable = GiftApi.createVideoOrder(user.getId(), targetId);
        }
        observable.compose(RxHelper.<String>ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String model) {
                        // Stored before validation, so getOrderId() can return an error marker
                        // string.
                        orderId = model;
                        handleOrderResult(orderId,payType);
                    }

                    @Override
                    public void onFailure(int code, String s) { }
                });
    }

    /**
     * A non-empty result with no "error" is scanned for the markers sell_novoice, sell_novideo,
     * voice_noend and video_noend; any match shows a toast and requests a hang-up. Otherwise the
     * string is treated as the order id and paid, e.g. "A123" is paid while "x_sell_novideo" hangs
     * up.
     */
    private void handleOrderResult(String orderId,int payType) {
        LogUtils.logInfo(CallBilling.class, orderId + "-----------typePay==" + payType);
        if (!"".equals(orderId) && !orderId.contains("error")) {
            if (orderId.contains("sell_error")) {
                ToastUtils.showToast((CharSequence) "");
                onHangupBtnClick();
            } else if (orderId.contains("buy_error")) {
                ToastUtils.showToast((CharSequence) "");
                onHangupBtnClick();
            } else if (orderId.contains("sell_novoice")) {
                ToastUtils.showToast((CharSequence) "对方不开启语音");
                onHangupBtnClick();
            } else if (orderId.contains("sell_novideo")) {
                ToastUtils.showToast((CharSequence) "对方不开启视频");
                onHangupBtnClick();
            } else if (orderId.contains("voice_noend")) {
                ToastUtils.showToast((CharSequence) "自己与对方有未处理的语音消费");
                onHangupBtnClick();
            } else if (orderId.contains("video_noend")) {
                ToastUtils.showToast((CharSequence) "自己与对方有未处理的视频消费");
                onHangupBtnClick();
            } else {
                payOrder(orderId,payType);
            }
        }
    }

    private void payOrder(String orderId,int payType) {
        LogUtils.logInfo(CallBilling.class, "orderId==");
        GiftApi.payOrder(orderId, payType)
                .compose(RxHelper.<Integer>ioToMainTransformer())
                .subscribeWith(new ApiCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer model) {
                        User user = App.getInstance().getCurrentUser();
                        // The integer returned by payment becomes the user's token balance, stored
                        // back on App before the listener hears of it.
                        user.setToken(model);
                        App.getInstance().setUser(user);
                        if (listener != null && model != null)
                            listener.onBalanceChanged(model);
                    }

                    @Override
                    public void onFailure(int code, String s) {
                        // Only one specific failure message leads to a toast and hang-up; all
                        // other payment failures are silent.
                        if(s.equals("")){
                            CommonToast.show("");
                            onHangupBtnClick();
                        }
                    }
                });
    }

    /**
     * Stops billing without settling; orderId is kept, so settle() can still be called afterwards.
     */
    public void stop() {
        try {
            started = false;

            if (handler != null && tickRunnable != null) {
                handler.removeCallbacks(tickRunnable);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getOrderId() {
        return orderId;
    }

    private void onHangupBtnClick() {
        if (listener != null) {
            listener.onHangupBtnClick();
        }
    }

    /**
     * The token balance is set from the asset value truncated to int, but the low-balance check
     * uses the unlocked amount. For example, with costLimit 60 and 45 unlocked,
     * onBalanceInsufficient fires.
     */
    private void refreshBalance() {
        RetrofitClient.getInstance().getApiService()
                .queryAccount(user.getId())
                .compose(RxHelper.<TokenModel>ioToMainTransformer())
                .subscribeWith(new ApiCallback<TokenModel>() {
                    @Override
                    public void onSuccess(TokenModel model) {
                        App.getInstance().getCurrentUser().setToken((int) model.getAsset_value());
                        App.getInstance().setUser(App.getInstance().getCurrentUser());
                        if (model.getUnlocked_amt() < costLimit) {
                            notifyBalanceEmpty();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }


    /**
     * Receives billing outcomes; onBalanceChanged gets the balance returned by a successful
     * payment.
     */
    public interface CallBillingListener {
        void onBalanceInsufficient();
        void onBalanceChanged(int balance);
        void onHangupBtnClick();
    }
}
