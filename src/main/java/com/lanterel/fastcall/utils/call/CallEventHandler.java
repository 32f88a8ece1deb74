/*
 * Reacts to call-screen events: when a call connects it resets per-call state and fetches the
 * other party's profile, and if the current user is male it starts billing through CallBilling
 * with this object as listener. On disconnect the caller side first sends a call-record message,
 * then any running billing is stopped and settled and the finish page opens. The profile response
 * and the disconnect can arrive in either order, and session, otherUser and endReason together
 * decide which of the two opens the finish page. showFinish clears session so later callbacks for
 * that call are ignored.
 */
package com.lanterel.fastcall.utils.call;

import android.content.Context;
import android.content.Intent;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.MessageCallFinishActivity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.ToastUtils;

import com.mellanix.im.MessageCallbacks;
import com.mellanix.im.MessageManager;
import com.mellanix.im.ResultCode;
import com.mellanix.model.CallStatus;
import com.mellanix.model.ConversationType;
import com.mellanix.model.MessageEntity;
import com.mellanix.model.MsgVedioEntity;
import com.mellanix.model.SentStatus;

import io.rong.callkit.RongCallAction;
import io.rong.callkit.RongCallCustomerHandlerListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

/**
 * 通话界面的回调（经 RongCallUtils.setCustomerHandlerListener 注册）：
 * 接通时取对方资料、男生开始按分钟计费并下单；挂断时结算，然后打开通话结束页
 */
public class CallEventHandler implements RongCallCustomerHandlerListener, CallBilling.CallBillingListener {

    private Context context;
    private RongCallSession session; // 当前通话
    private User otherUser; // 对方
    private RongCallCommon.CallDisconnectedReason endReason; // 通话结束的原因，未结束为 null
    /**
     * True only while CallBilling has been started for the current call, so the disconnect stops
     * and settles at most once.
     */
    private boolean billing;

    public CallEventHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onCallConnected(final RongCallSession callSession) {
        final User currentUser = App.getInstance().getCurrentUser();
        // Resets per-call state so values from the previous call cannot reach this call's billing
        // or finish page.
        session = callSession;
        otherUser = null;
        endReason = null;
        billing = false;
        RetrofitClient.getInstance().getApiService().getOtherPersionInfo(currentUser.getId(), callSession.getTargetId(), 0)
                .compose(RxHelper.<User>ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // Drops the response when another call has connected meanwhile or
                        // showFinish already ran, because session is then a different object or
                        // null.
                        if (session != callSession) {
                            return;
                        }
                        otherUser = user;
                        if (endReason != null) { // 资料返回前通话已结束
                            // onCallDisconnected skipped the finish page because otherUser was
                            // still null, so it is opened here instead.
                            showFinish();
                        } else if (currentUser.isMale()) { // 男生付费
                            billing = true;
                            // Passes both the voice and the video price together with the media
                            // type value and the session extra; start is called before settle, and
                            // this handler receives the balance callbacks.
                            CallBilling.getInstance().start(context, user.getId(), callSession.getExtra(),
                                    callSession.getMediaType().getValue(), user.getVoice_money(), user.getVideo_money(),
                                    CallEventHandler.this);
                            CallBilling.getInstance().settle();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure otherUser stays null, so neither path opens the finish page
                        // for this call.
                        ToastUtils.showToast(msg);
                    }
                });
    }

    @Override
    public void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {
        // Sent before the session check so that calls which never connected are recorded too.
        sendCallRecord(callSession);
        if (callSession != session) { // 未接通
            return;
        }
        endReason = reason;
        // Resetting the flag first keeps a repeated disconnect from stopping and settling billing
        // a second time.
        if (billing) {
            billing = false;
            CallBilling.getInstance().stop();
            CallBilling.getInstance().settle();
        }
        // If the profile has not arrived yet, its callback opens the finish page later using the
        // endReason stored above.
        if (otherUser != null) {
            showFinish();
        }
    }

    // 通话记录：主叫方存为发出的消息并发给对方，对方收到后存为收到的消息
    private void sendCallRecord(RongCallSession callSession) {
        User currentUser = App.getInstance().getCurrentUser();
        // Only the caller's side writes the record, and nothing is sent when no user is logged in.
        if (currentUser == null || !callSession.getCallerUserId().equals(callSession.getSelfUserId())) {
            return;
        }
        // An active time above zero means the call was answered.
        boolean connected = callSession.getActiveTime() > 0;
        // Duration is in whole seconds with truncation: an active time of 10000 ms and an end time
        // of 75500 ms give 65; unanswered calls record 0.
        MsgVedioEntity record = MsgVedioEntity.buildEntity(callSession.getMediaType().getValue(),
                connected ? CallStatus.CALL_SUCC.getValue() : CallStatus.CALL_FAIL.getValue(),
                RongCallAction.ACTION_OUTGOING_CALL.getValue(),
                connected ? (callSession.getEndTime() - callSession.getActiveTime()) / 1000 : 0);
        MessageEntity message = MessageManager.getInstance().createVideoMessage(currentUser.getId(),
                callSession.getTargetId(), ConversationType.PRIVATE.getCode(), record);
        // The callback stores the final send status on the saved message; onAttached does nothing.
        MessageManager.getInstance().sendMessage(message, new MessageCallbacks.SendCallback() {
            @Override
            public void onAttached(MessageEntity message) {
            }

            @Override
            public void onSuccess(MessageEntity message) {
                message.setSendStatus(SentStatus.SENT.getValue());
                MessageManager.getInstance().updateMessage(message);
            }

            @Override
            public void onError(MessageEntity message, ResultCode code) {
                message.setSendStatus(SentStatus.FAILED.getValue());
                MessageManager.getInstance().updateMessage(message);
            }
        });
    }

    // 通话结束页
    private void showFinish() {
        // Requires session and endReason to be set; both callers reach this point only after a
        // disconnect has stored endReason.
        Intent intent = new Intent(context, MessageCallFinishActivity.class);
        intent.putExtra("userInfo", otherUser);
        // Call length in seconds, using the same truncating division as the call record.
        intent.putExtra("keyCallTime", (session.getEndTime() - session.getActiveTime()) / 1000);
        intent.putExtra("keyCallReason", endReason.getValue());
        intent.putExtra("keyCallType", session.getMediaType().getValue());
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // With session cleared, any later profile response or disconnect for this call fails its
        // session check.
        session = null;
    }

    // 余额不够下一分钟：提醒，下一分钟扣费不成功时挂断
    @Override
    public void onBalanceInsufficient() {
        ToastUtils.showToast(context.getString(R.string.call_balance_insufficient));
    }

    @Override
    public void onBalanceChanged(int balance) {
    }

    @Override
    public void onHangupBtnClick() {
        // Reads the live session from the call client rather than the field, which may already be
        // null, and does nothing when no call exists.
        RongCallSession callSession = RongCallClient.getInstance().getCallSession();
        if (callSession != null) {
            RongCallClient.getInstance().hangUpCall(callSession.getCallId());
        }
    }
}
