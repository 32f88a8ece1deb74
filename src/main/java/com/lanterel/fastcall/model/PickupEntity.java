/*
 * Parcelable holder for one RTMP URL string, so the value can travel between Android components
 * inside a Parcel or Bundle; CREATOR rebuilds it through the Parcel constructor.
 */
package com.lanterel.fastcall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PickupEntity implements Parcelable {

    private String rtmp_url;

    public String getRtmp_url() {
        return rtmp_url;
    }

    public void setRtmp_url(String rtmp_url) {
        this.rtmp_url = rtmp_url;
    }

    public PickupEntity() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them; with only rtmp_url that is a
     * single string, possibly null.
     */
    protected PickupEntity(Parcel in) {
        rtmp_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rtmp_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PickupEntity> CREATOR = new Creator<PickupEntity>() {
        @Override
        public PickupEntity createFromParcel(Parcel in) {
            return new PickupEntity(in);
        }

        @Override
        public PickupEntity[] newArray(int size) {
            return new PickupEntity[size];
        }
    };
}
