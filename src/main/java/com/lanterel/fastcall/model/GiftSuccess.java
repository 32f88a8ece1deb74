/*
 * Holds a present id and a token, both as strings, and passes them between components as a
 * Parcelable.
 */
package com.lanterel.fastcall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftSuccess implements Parcelable {


    private String present_id;
    /**
     * A String here, while GiftSendResp keeps its token as an int.
     */
    private String token;

    public String getPresent_id() {
        return present_id;
    }

    public void setPresent_id(String present_id) {
        this.present_id = present_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.present_id);
        dest.writeString(this.token);
    }

    public GiftSuccess() {
    }

    protected GiftSuccess(Parcel in) {
        this.present_id = in.readString();
        this.token = in.readString();
    }

    public static final Creator<GiftSuccess> CREATOR = new Creator<GiftSuccess>() {
        @Override
        public GiftSuccess createFromParcel(Parcel source) {
            return new GiftSuccess(source);
        }

        @Override
        public GiftSuccess[] newArray(int size) {
            return new GiftSuccess[size];
        }
    };
}
