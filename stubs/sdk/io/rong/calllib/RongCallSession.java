/*
 * Stand-in for RongCloud CallLib 2.x io.rong.calllib.RongCallSession (not served): one call: its id, type, media,
 * the peer (targetId), who called, this side's user, when it connected and ended (activeTime / endTime on
 * SystemClock.elapsedRealtime(); 0 while not yet) and the extra the caller sent; Parcelable to travel in intents
 * and bundles.
 */
package io.rong.calllib;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

public class RongCallSession implements Parcelable {

    private String callId;
    private Conversation.ConversationType conversationType;
    /**
     * Only these fields are kept; CallLib's session also carries the participants and their
     * profiles, which this stub does not model.
     */
    private RongCallCommon.CallMediaType mediaType;
    private String targetId;
    private String callerUserId;
    private String selfUserId;
    // 接通时间，未接通为 0
    private long activeTime;
    // 结束时间，未结束为 0
    private long endTime;
    private String extra;

    RongCallSession(String callId, Conversation.ConversationType conversationType, RongCallCommon.CallMediaType mediaType,
                    String targetId, String callerUserId, String selfUserId, String extra) {
        this.callId = callId;
        this.conversationType = conversationType;
        this.mediaType = mediaType;
        this.targetId = targetId;
        this.callerUserId = callerUserId;
        this.selfUserId = selfUserId;
        this.extra = extra == null ? "" : extra;
    }

    protected RongCallSession(Parcel in) {
        callId = in.readString();
        conversationType = Conversation.ConversationType.valueOf(in.readString());
        mediaType = RongCallCommon.CallMediaType.valueOf(in.readString());
        targetId = in.readString();
        callerUserId = in.readString();
        selfUserId = in.readString();
        activeTime = in.readLong();
        endTime = in.readLong();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callId);
        dest.writeString(conversationType.name());
        dest.writeString(mediaType.name());
        dest.writeString(targetId);
        dest.writeString(callerUserId);
        dest.writeString(selfUserId);
        dest.writeLong(activeTime);
        dest.writeLong(endTime);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RongCallSession> CREATOR = new Creator<RongCallSession>() {
        @Override
        public RongCallSession createFromParcel(Parcel in) {
            return new RongCallSession(in);
        }

        @Override
        public RongCallSession[] newArray(int size) {
            return new RongCallSession[size];
        }
    };

    public String getCallId() {
        return callId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getCallerUserId() {
        return callerUserId;
    }

    public String getSelfUserId() {
        return selfUserId;
    }

    public long getActiveTime() {
        return activeTime;
    }

    void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public long getEndTime() {
        return endTime;
    }

    void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getExtra() {
        return extra;
    }
}
