/*
 * Stand-in for RongCloud CallLib 2.x io.rong.calllib.RongCallSession (not served): a call's type, media, start
 * time and the extra the caller sent; Parcelable to travel in intents and bundles.
 */
package io.rong.calllib;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

public class RongCallSession implements Parcelable {

    private Conversation.ConversationType conversationType;
    private RongCallCommon.CallMediaType mediaType;
    // 接通时间，未接通为 0
    private long activeTime;
    private String extra;

    protected RongCallSession(Parcel in) {
        conversationType = Conversation.ConversationType.valueOf(in.readString());
        mediaType = RongCallCommon.CallMediaType.valueOf(in.readString());
        activeTime = in.readLong();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationType.name());
        dest.writeString(mediaType.name());
        dest.writeLong(activeTime);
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

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public String getExtra() {
        return extra;
    }
}
