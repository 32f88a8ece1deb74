/*
 * Parcelable pairing of an int p_token with a nested Video, so both can be passed between Android
 * components in one Parcel.
 */
package com.lanterel.fastcall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserVideo implements Parcelable {

    private int p_token;
    private Video video;

    public int getP_token() {
        return p_token;
    }

    public void setP_token(int p_token) {
        this.p_token = p_token;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is int then Video; the Parcel constructor must read in exactly this order or
        // the fields come back misaligned.
        dest.writeInt(this.p_token);
        dest.writeParcelable(this.video, flags);
    }

    public UserVideo() {
    }

    protected UserVideo(Parcel in) {
        this.p_token = in.readInt();
        // Video's class loader lets the nested Parcelable be found when unmarshalling; a null
        // video written above reads back as null.
        this.video = in.readParcelable(Video.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserVideo> CREATOR = new Parcelable.Creator<UserVideo>() {
        @Override
        public UserVideo createFromParcel(Parcel source) {
            return new UserVideo(source);
        }

        @Override
        public UserVideo[] newArray(int size) {
            return new UserVideo[size];
        }
    };
}
