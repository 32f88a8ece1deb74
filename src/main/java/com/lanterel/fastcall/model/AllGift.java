/*
 * Groups two lists of GiftEntity, named index and details, with an int count, and passes them
 * between components as a Parcelable.
 */
package com.lanterel.fastcall.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AllGift implements Parcelable {
    private List<GiftEntity> index;
    private List<GiftEntity> details;
    private int count;

    /**
     * This is the only constructor and it is protected, so outside this package and its
     * subclasses, instances come through CREATOR. It reads the two lists and then count, in the
     * order writeToParcel writes them.
     */
    protected AllGift(Parcel in) {
        index = in.createTypedArrayList(GiftEntity.CREATOR);
        details = in.createTypedArrayList(GiftEntity.CREATOR);
        count = in.readInt();
    }

    public static final Creator<AllGift> CREATOR = new Creator<AllGift>() {
        @Override
        public AllGift createFromParcel(Parcel in) {
            return new AllGift(in);
        }

        @Override
        public AllGift[] newArray(int size) {
            return new AllGift[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list, and createTypedArrayList reads it back as null.
        dest.writeTypedList(index);
        dest.writeTypedList(details);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<GiftEntity> getIndex() {
        return index;
    }

    public void setIndex(List<GiftEntity> index) {
        this.index = index;
    }

    public List<GiftEntity> getDetails() {
        return details;
    }

    public void setDetails(List<GiftEntity> details) {
        this.details = details;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
