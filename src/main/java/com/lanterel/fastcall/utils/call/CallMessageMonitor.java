/*
 * Watches chat messages exchanged with each peer and reports to the server when both directions
 * occur close together in time. onMessage keeps the latest sent and latest received message per
 * target. Once both exist, it posts a Handler message whose what field is the numeric target id,
 * and checkStatus runs the per-target state machine. A first close pair marks the target with
 * SUCCESS_CODE, reports with consumed "1" and sets a deadline. Later pairs either report "2" and
 * push the deadline back two minutes, or reset the target. statusMap and deadlineMap are always
 * set and removed together, while a reset drops only the older of the two stored messages.
 */
package com.lanterel.fastcall.utils.call;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mellanix.model.MessageDirection;
import com.mellanix.model.MessageEntity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.TokenModel;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.GiftApi;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.AnalyticsUtils;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.RxHelper;

import java.util.HashMap;
import java.util.Map;

public class CallMessageMonitor {

    /**
     * One minute; MAX_WINDOW_MS is two minutes.
     */
    private static final int TIMEOUT_MS = 60 * 1000;
    private static final int MAX_WINDOW_MS = 2 * TIMEOUT_MS;

    private static CallMessageMonitor instance;
    private String lastCheckTime;
    private Map<String, MessageEntity> sentMessages;
    private Map<String, MessageEntity> receivedMessages;

    /**
     * Marks a target whose first close message pair has been reported.
     */
    private final String SUCCESS_CODE = "100";

    private Map<String, String> statusMap;
    /**
     * Per-target deadline in epoch millis; a target is only re-examined once the current time has
     * passed it.
     */
    private Map<String, Long> deadlineMap;

    public static CallMessageMonitor getInstance() {
        synchronized (CallMessageMonitor.class) {
            if (instance == null) {
                instance = new CallMessageMonitor();
            }

            return instance;
        }
    }

    /**
     * checkStatus runs on the Looper of the constructing thread, after the message posted by
     * onMessage.
     */
    public CallMessageMonitor() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                checkStatus(msg);
            }
        };
        sentMessages = new HashMap<>();
        receivedMessages = new HashMap<>();
        statusMap = new HashMap<>();
        deadlineMap = new HashMap<>();
    }

    /**
     * Users for whom isFemale() returns true are ignored. A newer message replaces the older one
     * in the same direction, and a check is queued only when the opposite direction is already
     * stored.
     */
    public void onMessage(MessageEntity message) {

        User user = App.getInstance().getCurrentUser();

        if (user != null && user.isFemale()) {
            return;
        }

        String targetId = message.getTargetId();

        if (message.getDirection() == MessageDirection.SEND.getValue()) {
            sentMessages.put(targetId, message);
            if (receivedMessages.containsKey(targetId)) {
                // The target id must be decimal integer text, or Integer.valueOf throws
                // NumberFormatException; checkStatus converts it back to a string.
                int id = Integer.valueOf(targetId);
                Message msg = new Message();
                msg.what = id;
                msg.obj = message;
                handler.sendMessage(msg);
            }
        } else if (message.getDirection() == MessageDirection.RECEIVE.getValue()) {
            receivedMessages.put(targetId, message);
            if (sentMessages.containsKey(targetId)) {
                int id = Integer.valueOf(targetId);
                Message msg = new Message();
                msg.what = id;
                msg.obj = message;
                handler.sendMessage(msg);
            }
        }
    }

    private void checkStatus(Message msg) {

        String targetId = String.valueOf(msg.what);
        // Returns without change if a reset already removed one side before this message was
        // handled.
        if (!sentMessages.containsKey(targetId) || !receivedMessages.containsKey(targetId)) {
            return;
        }

        long latestSendT = sentMessages.get(targetId).getSendTime();
        long latestReceT = receivedMessages.get(targetId).getReceiveTime();

        LogUtils.logInfo(CallMessageMonitor.class, "latestSendT=="+latestSendT);
        LogUtils.logInfo(CallMessageMonitor.class, "latestReceT=="+latestReceT);

        // First stage: no report yet. For example, sent at 100s, received at 130s, now 150s: 20s
        // since the newer message and a 30s gap, both under a minute, so the target is marked,
        // reported with "1", and given the deadline 100s + 60s = 160s.
        if (TextUtils.isEmpty(statusMap.get(targetId)) || !statusMap.get(targetId).equals(SUCCESS_CODE)) {

            LogUtils.logInfo(CallMessageMonitor.class, "");

            long now = System.currentTimeMillis();
            long messageTime = Math.max(latestSendT, latestReceT);

            if (now - messageTime < TIMEOUT_MS) {
                if (Math.abs(latestSendT - latestReceT) < TIMEOUT_MS) {
                    statusMap.put(targetId, SUCCESS_CODE);
                    lastCheckTime = String.valueOf(System.currentTimeMillis());
                    requestCallCheck(targetId, "1");
                    long messageDeadline = Math.min(latestSendT, latestReceT);
                    deadlineMap.put(targetId, messageDeadline + TIMEOUT_MS);
                }
            }
        } else if (statusMap.get(targetId).equals(SUCCESS_CODE)) {
            LogUtils.logInfo(CallMessageMonitor.class, "");
            long now = System.currentTimeMillis();
            // Nothing happens before the deadline, so repeated pairs within it are not reported
            // again.
            if (now > deadlineMap.get(targetId)) {
                // Resets when either message lies more than two minutes from the deadline in
                // either direction, e.g. deadline 160s and sent 290s gives 130s > 120s.
                if ((latestSendT - deadlineMap.get(targetId) > MAX_WINDOW_MS)
                        || (latestReceT - deadlineMap.get(targetId) > MAX_WINDOW_MS)
                        || (deadlineMap.get(targetId) - latestSendT > MAX_WINDOW_MS)
                        || (deadlineMap.get(targetId) - latestReceT > MAX_WINDOW_MS)) {
                    if (latestReceT > latestSendT) {
                        sentMessages.remove(targetId);
                    } else {
                        receivedMessages.remove(targetId);
                    }
                    statusMap.remove(targetId);
                    deadlineMap.remove(targetId);
                    return;
                }

                // Requires both messages after the deadline; otherwise the target waits for newer
                // messages. For example, deadline 160s, sent 170s, received 200s, now 210s: 50s
                // and 30s are both under 120s, so a token balance of 60 or more reports "2" and
                // moves the deadline to 280s.
                if (latestSendT > deadlineMap.get(targetId) && latestReceT > deadlineMap.get(targetId)) {
                    if (now - deadlineMap.get(targetId) < MAX_WINDOW_MS
                            && Math.abs(latestSendT - latestReceT) < MAX_WINDOW_MS) {

                        // A token balance below 60 ends tracking for this target and records
                        // analytics event 53 instead of reporting.
                        if (App.getInstance().getCurrentUser().getToken() < 60) {

                            if (latestReceT > latestSendT) {
                                sentMessages.remove(targetId);
                            } else {
                                receivedMessages.remove(targetId);
                            }

                            statusMap.remove(targetId);
                            deadlineMap.remove(targetId);

                            AnalyticsUtils.trackEvent(53);
                        } else {
                            requestCallCheck(targetId, "2");
                            deadlineMap.put(targetId, deadlineMap.get(targetId) + MAX_WINDOW_MS);
                        }

                    } else {

                        if (latestReceT > latestSendT) {
                            sentMessages.remove(targetId);
                        } else {
                            receivedMessages.remove(targetId);
                        }

                        statusMap.remove(targetId);
                        deadlineMap.remove(targetId);
                    }
                }
            }
        }
    }

    /**
     * Caches the current user in currentUser for refreshBalance; lastCheckTime, set when the first
     * pair is marked, is sent with every report.
     */
    private void requestCallCheck(final String targetId, String consumed) {
        currentUser = App.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        GiftApi.chargeCall(targetId,
                currentUser.getId(), "", consumed,
                currentUser.getId() + "" + System.currentTimeMillis() + "" + targetId, lastCheckTime)
                .compose(RxHelper.<String>ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String model) {
                        refreshBalance();
                        LogUtils.logInfo(CallMessageMonitor.class, "");
                    }

                    @Override
                    public void onFailure(int code, String s) {
                        LogUtils.logInfo(CallMessageMonitor.class, "");

                        // A failed report resets the target just like an expired window, which
                        // assumes both messages are still stored.
                        long lastestSendT = sentMessages.get(targetId).getSendTime();
                        long latestReceT = receivedMessages.get(targetId).getReceiveTime();

                        if (latestReceT > lastestSendT) {
                            sentMessages.remove(targetId);
                        } else {
                            receivedMessages.remove(targetId);
                        }

                        statusMap.remove(targetId);
                        deadlineMap.remove(targetId);


                        AnalyticsUtils.trackEvent(53);
                    }
                });
    }

    /**
     * Assigned in the constructor; all posted checks go through it.
     */
    private Handler handler;

    /**
     * Overwritten by each requestCallCheck and read by refreshBalance after a successful report.
     */
    User currentUser;

    /**
     * Only updates the stored token balance, truncated to int; unlike CallBilling, no low-balance
     * check is made here.
     */
    private void refreshBalance() {
        RetrofitClient.getInstance().getApiService()
                .queryAccount(currentUser.getId())
                .compose(RxHelper.<TokenModel>ioToMainTransformer())
                .subscribeWith(new ApiCallback<TokenModel>() {
                    @Override
                    public void onSuccess(TokenModel model) {
                        currentUser.setToken(((int) model.getAsset_value()));
                        App.getInstance().setUser(currentUser);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }
}
