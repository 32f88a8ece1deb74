/*
 * Carries a call record's media type, status, action and time as plain values that can be passed
 * through a Parcel. Instances come from the constructor or from buildEntity, and the accessors
 * read and write the fields directly. callStatus is held as a raw int rather than a CallStatus, so
 * nothing here checks it against the CallStatus codes.
 */
package com.mellanix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgVedioEntity implements Parcelable {
    private int mediaType;
    private int callStatus;
    private int callAction;
    private long callTime;

    public MsgVedioEntity(int mediaType, int callStatus, int callAction, long callTime) {
        this.mediaType = mediaType;
        this.callStatus = callStatus;
        this.callAction = callAction;
        this.callTime = callTime;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public int getCallAction() {
        return callAction;
    }

    public void setCallAction(int callAction) {
        this.callAction = callAction;
    }

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    /**
     * Reads the three ints and then the long in the same order writeToParcel writes them. A
     * mismatch in order would put values into the wrong fields.
     */
    protected MsgVedioEntity(Parcel in) {
        mediaType = in.readInt();
        callStatus = in.readInt();
        callAction = in.readInt();
        callTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaType);
        dest.writeInt(callStatus);
        dest.writeInt(callAction);
        dest.writeLong(callTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the Android framework recreate instances from a Parcel. newArray returns an array of
     * null entries.
     */
    public static final Creator<MsgVedioEntity> CREATOR = new Creator<MsgVedioEntity>() {
        @Override
        public MsgVedioEntity createFromParcel(Parcel in) {
            return new MsgVedioEntity(in);
        }

        @Override
        public MsgVedioEntity[] newArray(int size) {
            return new MsgVedioEntity[size];
        }
    };

    /**
     * Equivalent to calling the public constructor with the same four values.
     */
    public static MsgVedioEntity buildEntity(int mediaType, int callStatus, int callAction, long callTime) {
        MsgVedioEntity entity = new MsgVedioEntity(mediaType, callStatus, callAction, callTime);
        return entity;
    }

}
