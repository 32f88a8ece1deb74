/*
 * Withdrawal record that is Parcelable but carries no fields. writeToParcel writes nothing and the
 * Parcel constructor reads nothing, so a parcel round trip yields an object with only default
 * state.
 */
package com.lanterel.fastcall.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提现记录
 */
public class Withdraw implements Parcelable {

    public Withdraw() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected Withdraw(Parcel in) {
    }

    /**
     * Required Parcelable factory; createFromParcel builds a Withdraw through the empty Parcel
     * constructor.
     */
    public static final Creator<Withdraw> CREATOR = new Creator<Withdraw>() {
        @Override
        public Withdraw createFromParcel(Parcel source) {
            return new Withdraw(source);
        }

        @Override
        public Withdraw[] newArray(int size) {
            return new Withdraw[size];
        }
    };
}
