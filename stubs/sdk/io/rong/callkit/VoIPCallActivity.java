/*
 * Stand-in for RongCloud CallKit 2.x's call screens (SingleCallActivity, MultiAudioCallActivity,
 * MultiVideoCallActivity; not served), started by the io.rong.intent.action.voip.SINGLEAUDIO / SINGLEVIDEO /
 * MULTIAUDIO / MULTIVIDEO intents of utils/RongCallUtils. A plain screen over the RongCallClient stand-in's session:
 * an outgoing call (callAction ACTION_OUTGOING_CALL, targetId, type_from as the call's extra) is placed at once; an
 * incoming one (ACTION_INCOMING_CALL) is the ringing session, with an answer button. It shows the peer, the state
 * and the talk time, hangs up with its button (or when the screen goes away), and tells the app's customer handler
 * (RongCallKit was built into the app as a source module; its RongCallKit class is the app's RongCallUtils, which
 * holds the handler) when the call connects and when it ends. No camera, microphone or video views.
 */
package io.rong.callkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.fastcall.utils.RongCallUtils;

import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Locale;

/**
 * onCreate takes the session, which is the ringing one for an incoming call or the one startCall
 * creates. It then registers the activity as the client's call listener and builds the views.
 * Callbacks for any other session are ignored, and the talk timer runs from connect until
 * disconnect or destroy. Unlike the kit's call screens, it offers only answer and hang-up buttons,
 * with no mute, hands-free or camera-switch controls.
 */
public class VoIPCallActivity extends Activity implements IRongCallListener {

    private RongCallSession session;
    private TextView stateView;
    private TextView timeView;
    private Button acceptButton;
    private final Handler handler = new Handler();

    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - session.getActiveTime()) / 1000;
            timeView.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        String callAction = intent.getStringExtra("callAction");
        RongCallClient client = RongCallClient.getInstance();
        if (action == null || callAction == null) {
            finish();
            return;
        }
        if (RongCallAction.ACTION_INCOMING_CALL.getName().equals(callAction)) {
            session = client.getCallSession();
        } else {
            RongCallCommon.CallMediaType mediaType = action.endsWith("AUDIO")
                    ? RongCallCommon.CallMediaType.AUDIO : RongCallCommon.CallMediaType.VIDEO;
            Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                if (type.getName().equals(intent.getStringExtra("conversationType"))) {
                    conversationType = type;
                }
            }
            String targetId = intent.getStringExtra("targetId");
            ArrayList<String> userIds = intent.getStringArrayListExtra("invitedUsers");
            if (userIds == null) {
                userIds = new ArrayList<>();
                userIds.add(targetId);
            }
            if (client.startCall(conversationType, targetId, userIds, mediaType, intent.getStringExtra("type_from")) != null) {
                session = client.getCallSession();
            }
        }
        if (session == null) {
            finish();
            return;
        }
        client.setVoIPCallListener(this);
        buildViews(!session.getCallerUserId().equals(session.getSelfUserId()));
    }

    private void buildViews(boolean incoming) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView peerView = new TextView(this);
        // The peer is shown as its raw target id, whereas the kit's screens show the user's name
        // and portrait.
        peerView.setText(session.getTargetId());
        layout.addView(peerView);
        stateView = new TextView(this);
        stateView.setText(incoming ? "邀请你" + (session.getMediaType() == RongCallCommon.CallMediaType.VIDEO ? "视频通话" : "语音通话") : "正在等待对方接受邀请");
        layout.addView(stateView);
        timeView = new TextView(this);
        layout.addView(timeView);
        acceptButton = new Button(this);
        acceptButton.setId(android.R.id.button1);
        acceptButton.setText("接听");
        acceptButton.setVisibility(incoming ? View.VISIBLE : View.GONE);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongCallClient.getInstance().acceptCall(session.getCallId());
            }
        });
        layout.addView(acceptButton);
        Button hangupButton = new Button(this);
        hangupButton.setId(android.R.id.button2);
        hangupButton.setText("挂断");
        hangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongCallClient.getInstance().hangUpCall(session.getCallId());
            }
        });
        layout.addView(hangupButton);
        setContentView(layout);
    }

    @Override
    public void onCallOutgoing(RongCallSession callSession) {
    }

    @Override
    public void onCallConnected(RongCallSession callSession) {
        if (callSession != session) {
            return;
        }
        stateView.setText("通话中");
        acceptButton.setVisibility(View.GONE);
        handler.post(timeRunnable);
        RongCallCustomerHandlerListener listener = RongCallUtils.getCustomerHandlerListener();
        if (listener != null) {
            listener.onCallConnected(callSession);
        }
    }

    @Override
    public void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {
        if (callSession != session) {
            return;
        }
        handler.removeCallbacks(timeRunnable);
        RongCallCustomerHandlerListener listener = RongCallUtils.getCustomerHandlerListener();
        if (listener != null) {
            listener.onCallDisconnected(callSession, reason);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timeRunnable);
        // 离开通话界面即挂断
        if (session != null && session == RongCallClient.getInstance().getCallSession()) {
            RongCallClient.getInstance().hangUpCall(session.getCallId());
        }
        super.onDestroy();
    }
}
