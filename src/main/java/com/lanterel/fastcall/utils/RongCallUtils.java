/*
 * Builds and launches the intents that open this app's own call screens, for outgoing one-to-one,
 * group and unbound multi-party calls and for incoming calls. The media type picks the intent
 * action: audio gives the AUDIO action and any other value gives the VIDEO one. startSingleCall,
 * startSingleCallFrom, startSingleCallWithUser and startMultiCall first pass through
 * checkCallPreconditions, which may request permissions or show a toast and refuse the call. The
 * inviter from createMultiCallInviter and startMultiCallWithUsers launch without that check. Two
 * static fields hold an invite handler and a signalling listener that callers set and read back
 * through the accessors; no other method here reads them.
 */
package com.lanterel.fastcall.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.model.User;

import io.rong.callkit.RongCallAction;
import io.rong.callkit.RongCallCustomerHandlerListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.common.RLog;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class RongCallUtils {
    /**
     * Intent extra keys shared with the call screens; a screen reading these extras must use the
     * same strings.
     */
    public static final String CALL_ACTION = "callAction";
    public static final String CONVERSATION_TYPE = "conversationType";
    public static final String MEDIA_TYPE = "mediaType";
    public static final String TARGET_ID = "targetId";
    public static final String TYPE_FROM = "type_from";
    /**
     * Values for the TYPE_FROM extra; startIncomingCallActivity forwards TYPE_FROM only when the
     * value equals the pickup string.
     */
    public static final String TYPE_FROM_NORMAL = "type_from_normal";
    public static final String TYPE_FROM_PICKUP = "type_from_pickup";
    // 邀请联系人类实例
    private static InviteHandler callHandler;
    // 自定义信令回调
    private static RongCallCustomerHandlerListener customerHandlerListener;

    // 启动一对一音视频通话
    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        // When the check fails, nothing is launched; any toast or permission request has already
        // happened inside the check.
        if (checkCallPreconditions(context, mediaType)) {
            String callAction;
            // A null mediaType throws here, because equals is called on it; any non-null value
            // other than audio selects video.
            if (mediaType.equals(CallMediaType.CALL_MEDIA_TYPE_AUDIO)) {
                callAction = "io.rong.intent.action.voip.SINGLEAUDIO";
            } else {
                callAction = "io.rong.intent.action.voip.SINGLEVIDEO";
            }
            Intent intent = new Intent(callAction);
            // The conversation type is sent as the lower-cased name of PRIVATE rather than as the
            // enum itself.
            intent.putExtra(CONVERSATION_TYPE, Conversation.ConversationType.PRIVATE.getName().toLowerCase());
            intent.putExtra(TARGET_ID, targetId);
            intent.putExtra(CALL_ACTION, RongCallAction.ACTION_OUTGOING_CALL.getName());
            // Restricting the intent to this app's package makes the action resolve only to this
            // app's own call screens.
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }
    }

    // 启动一对一音视频通话，并携带来源类型
    public static void startSingleCallFrom(Context context, String targetId, String typeFrom, CallMediaType mediaType) {
        if (checkCallPreconditions(context, mediaType)) {
            String callAction;
            if (mediaType.equals(CallMediaType.CALL_MEDIA_TYPE_AUDIO)) {
                callAction = "io.rong.intent.action.voip.SINGLEAUDIO";
            } else {
                callAction = "io.rong.intent.action.voip.SINGLEVIDEO";
            }
            Intent intent = new Intent(callAction);
            intent.putExtra(CONVERSATION_TYPE, Conversation.ConversationType.PRIVATE.getName().toLowerCase());
            intent.putExtra(TARGET_ID, targetId);
            // Same intent as startSingleCall plus the caller's source type; a null typeFrom is
            // stored as a null extra.
            intent.putExtra(TYPE_FROM, typeFrom);
            intent.putExtra(CALL_ACTION, RongCallAction.ACTION_OUTGOING_CALL.getName());
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }
    }

    // 启动一对一音视频通话，并携带用户信息
    public static void startSingleCallWithUser(Context context, String targetId, User bloodUser, CallMediaType mediaType) {
        if (checkCallPreconditions(context, mediaType)) {
            String callAction;
            if (mediaType.equals(CallMediaType.CALL_MEDIA_TYPE_AUDIO)) {
                callAction = "io.rong.intent.action.voip.SINGLEAUDIO";
            } else {
                callAction = "io.rong.intent.action.voip.SINGLEVIDEO";
            }
            Intent intent = new Intent(callAction);
            intent.putExtra(CONVERSATION_TYPE, Conversation.ConversationType.PRIVATE.getName().toLowerCase());
            intent.putExtra(TARGET_ID, targetId);
            // The User object goes under the "userInfo" key; this putExtra overload only compiles
            // if User is Parcelable or Serializable.
            intent.putExtra("userInfo", bloodUser);
            intent.putExtra(CALL_ACTION, RongCallAction.ACTION_OUTGOING_CALL.getName());
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }
    }

    // 启动群组通话
    public static void startMultiCall(Context context, Conversation.ConversationType conversationType, String targetId, CallMediaType mediaType, ArrayList<String> userIds) {
        if (checkCallPreconditions(context, mediaType)) {
            String callAction;
            if (mediaType.equals(CallMediaType.CALL_MEDIA_TYPE_AUDIO)) {
                callAction = "io.rong.intent.action.voip.MULTIAUDIO";
            } else {
                callAction = "io.rong.intent.action.voip.MULTIVIDEO";
            }
            Intent intent = new Intent(callAction);
            // The current user's id is appended to the caller's own list, so the list is modified;
            // reusing the same list for a second call adds the id again.
            userIds.add(RongIMClient.getInstance().getCurrentUserId());
            intent.putExtra(CONVERSATION_TYPE, conversationType.getName().toLowerCase());
            intent.putExtra(TARGET_ID, targetId);
            intent.putExtra(CALL_ACTION, RongCallAction.ACTION_OUTGOING_CALL.getName());
            intent.setPackage(context.getPackageName());
            intent.putStringArrayListExtra("invitedUsers", userIds);
            context.startActivity(intent);
        }
    }

    // 创建群组邀请方实例
    public static MultiCallInviter createMultiCallInviter(final Context context, final Conversation.ConversationType conversationType, final String targetId, final CallMediaType mediaType) {
        // The returned inviter captures context, type, target and media type; each inviteUsers
        // call builds a fresh intent and skips checkCallPreconditions.
        return new MultiCallInviter() {
            @Override
            public void inviteUsers(ArrayList<String> userIds) {
                String callAction;
                if (mediaType.equals(CallMediaType.CALL_MEDIA_TYPE_AUDIO)) {
                    callAction = "io.rong.intent.action.voip.MULTIAUDIO";
                } else {
                    callAction = "io.rong.intent.action.voip.MULTIVIDEO";
                }
                Intent intent = new Intent(callAction);
                // As in startMultiCall, the passed list gains the current user's id on every
                // invite.
                userIds.add(RongIMClient.getInstance().getCurrentUserId());
                intent.putExtra(CONVERSATION_TYPE, conversationType.getName().toLowerCase());
                intent.putExtra(TARGET_ID, targetId);
                intent.putExtra(CALL_ACTION, RongCallAction.ACTION_OUTGOING_CALL.getName());
                intent.setPackage(context.getPackageName());
                intent.putStringArrayListExtra("invitedUsers", userIds);
                context.startActivity(intent);
            }
        };
    }

    // 启动不绑定会话的多人通话，不做前置检测
    public static void startMultiCallWithUsers(Context context, ArrayList<String> userIds, CallMediaType mediaType) {
        // No permission, session or connection check runs here, and no target id is sent; the
        // conversation type is NONE.
        String callAction;
        if (mediaType.equals(CallMediaType.CALL_MEDIA_TYPE_AUDIO)) {
            callAction = "io.rong.intent.action.voip.MULTIAUDIO";
        } else {
            callAction = "io.rong.intent.action.voip.MULTIVIDEO";
        }
        Intent intent = new Intent(callAction);
        // Mutates the caller's list by adding the current user's id before it is sent as
        // "invitedUsers".
        userIds.add(RongIMClient.getInstance().getCurrentUserId());
        intent.putExtra(CONVERSATION_TYPE, Conversation.ConversationType.NONE.getName().toLowerCase());
        intent.putExtra(CALL_ACTION, RongCallAction.ACTION_OUTGOING_CALL.getName());
        intent.setPackage(context.getPackageName());
        intent.putStringArrayListExtra("invitedUsers", userIds);
        context.startActivity(intent);
    }

    // 通话之前的SDK调用及权限检测
    public static boolean checkCallPreconditions(Context context, CallMediaType mediaType) {
        // 语音、视频通话需要相应权限
        if (context instanceof Activity) {
            // Permissions are requested only when the context is an Activity; with any other
            // context this step is skipped and only the session and connection checks run. Audio
            // needs RECORD_AUDIO; video needs CAMERA and RECORD_AUDIO.
            String[] permissions;
            if (mediaType.equals(CallMediaType.CALL_MEDIA_TYPE_AUDIO)) {
                permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            } else {
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            }
            // A false result ends the check here, before the session and connection tests, and the
            // caller launches nothing.
            if (!PermissionCheckUtil.requestPermissions((Activity) context, permissions)) {
                return false;
            }
        }
        // An existing call is tested before the connection state, so a user already in a call sees
        // the call-in-progress message even if the network is also down.
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        // Only a session with an active time above 0 blocks a new call; a session that exists but
        // has 0 active time falls through to the connection checks. The toast text follows the
        // existing session's media type.
        if (session != null && session.getActiveTime() > 0) {
            // 正在通话中
            Toast.makeText(context, session.getMediaType() == RongCallCommon.CallMediaType.AUDIO ? context.getResources().getString(R.string.rc_voip_call_audio_start_fail) : context.getResources().getString(R.string.rc_voip_call_video_start_fail), Toast.LENGTH_SHORT).show();
            return false;
        } else if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE)) {
            // 网络不可用
            Toast.makeText(context, context.getResources().getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            return false;
        } else if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING)) {
            Toast.makeText(context, context.getResources().getString(R.string.rc_voip_call_connecting), Toast.LENGTH_SHORT).show();
            return false;
        } else if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
            Toast.makeText(context, context.getResources().getString(R.string.rc_voip_call_interrupt), Toast.LENGTH_SHORT).show();
            return false;
        } else if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
            Toast.makeText(context, context.getResources().getString(R.string.rc_voip_call_other), Toast.LENGTH_SHORT).show();
            return false;
        } else if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT)) {
            // TOKEN_INCORRECT reuses the network-error message rather than a message of its own.
            Toast.makeText(context, context.getResources().getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            return false;
        } else if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.SERVER_INVALID)) {
            Toast.makeText(context, context.getResources().getString(R.string.rc_voip_call_busy), Toast.LENGTH_SHORT).show();
            return false;
        } else if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED)) {
            Toast.makeText(context, context.getResources().getString(R.string.rc_voip_call), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Any status not listed above is accepted and the call may start.
            return true;
        }
    }

    // 启动来电页面
    public static void startIncomingCallActivity(Context context, RongCallSession session, boolean isPermissionCheck, String typeFrom) {
        String callAction;
        // Discussion, group and NONE sessions open the multi-party screen; any other conversation
        // type opens the single screen.
        RLog.d("VoIPReceiver", "startVoIPActivity");
        if (session.getConversationType().equals(Conversation.ConversationType.DISCUSSION) || session.getConversationType().equals(Conversation.ConversationType.GROUP) || session.getConversationType().equals(Conversation.ConversationType.NONE)) {
            // Unlike the outgoing paths, this tests for VIDEO, so any media type other than VIDEO
            // opens the audio screen.
            if (session.getMediaType().equals(RongCallCommon.CallMediaType.VIDEO)) {
                callAction = "io.rong.intent.action.voip.MULTIVIDEO";
            } else {
                callAction = "io.rong.intent.action.voip.MULTIAUDIO";
            }
            Intent intent = new Intent(callAction);
            // The whole session object is passed to the screen under "callSession"; no target id
            // extra is set for incoming calls.
            intent.putExtra("callSession", session);
            intent.putExtra(CALL_ACTION, RongCallAction.ACTION_INCOMING_CALL.getName());
            // The "checkPermissions" extra always carries the same value as isPermissionCheck.
            if (isPermissionCheck) {
                intent.putExtra("checkPermissions", true);
            } else {
                intent.putExtra("checkPermissions", false);
            }
            // TYPE_FROM is added only for the pickup value; null, empty or any other string leaves
            // the extra unset.
            if (!TextUtils.isEmpty(typeFrom) && typeFrom.equals("type_from_pickup")) {
                intent.putExtra(TYPE_FROM, typeFrom);
            }
            // setFlags replaces any flags already on the intent with this single value.
            intent.setFlags(268435456);
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        } else {
            // Same intent layout as the multi-party branch; only the action differs.
            if (session.getMediaType().equals(RongCallCommon.CallMediaType.VIDEO)) {
                callAction = "io.rong.intent.action.voip.SINGLEVIDEO";
            } else {
                callAction = "io.rong.intent.action.voip.SINGLEAUDIO";
            }
            Intent intent = new Intent(callAction);
            intent.putExtra("callSession", session);
            intent.putExtra(CALL_ACTION, RongCallAction.ACTION_INCOMING_CALL.getName());
            if (isPermissionCheck) {
                intent.putExtra("checkPermissions", true);
            } else {
                intent.putExtra("checkPermissions", false);
            }
            if (!TextUtils.isEmpty(typeFrom) && typeFrom.equals("type_from_pickup")) {
                intent.putExtra(TYPE_FROM, typeFrom);
            }
            intent.setFlags(268435456);
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }
    }

    /**
     * The handler is held in a static field until replaced; passing null clears it.
     */
    public static void setCallHandler(InviteHandler handler) {
        callHandler = handler;
    }

    public static InviteHandler getCallHandler() {
        return callHandler;
    }


    /**
     * Stored statically like the invite handler; the getter returns null until a listener is set.
     */
    public static void setCustomerHandlerListener(RongCallCustomerHandlerListener listener) {
        customerHandlerListener = listener;
    }

    public static RongCallCustomerHandlerListener getCustomerHandlerListener() {
        return customerHandlerListener;
    }

    /**
     * Given an id and a selection callback, returns a list of user ids; when and how the callback
     * fires is up to the implementation.
     */
    public interface InviteHandler {
        ArrayList<String> resolveInvitees(String id, SelectionCallback selectionCallback);
    }

    public interface MultiCallInviter {
        void inviteUsers(ArrayList<String> userIds);
    }

    public interface SelectionCallback {
        void onSelected(ArrayList<String> userIds);
    }

    /**
     * Only CALL_MEDIA_TYPE_AUDIO is ever compared in this class; every other value is treated as
     * video.
     */
    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO,
        CALL_MEDIA_TYPE_VIDEO
    }
}
