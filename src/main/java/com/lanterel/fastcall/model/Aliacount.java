/*
 * Carries an account record (id, owner id, account string, real name, remark code and capital)
 * plus an optional nested Aliacount and a list of Withdraw records, and passes it between
 * components as a Parcelable. A parcel is read back by position, so writeToParcel and the Parcel
 * constructor must handle the eight fields in the same order. CREATOR is the entry point Android
 * uses to rebuild an instance from a parcel.
 */
package com.lanterel.fastcall.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Aliacount implements Parcelable {

    private Integer id;
    private Integer persion_id;
    private String account;
    private String realname;
    private Integer remark;
    private Double capital;
    private Aliacount aliacount;
    private List<Withdraw> withdraw;

    public Aliacount() {
        super();
    }

    /**
     * Leaves capital, the nested aliacount and the withdraw list null.
     */
    public Aliacount(Integer id, Integer persion_id, String account, String realname, Integer remark) {
        this.id = id;
        this.persion_id = persion_id;
        this.account = account;
        this.realname = realname;
        this.remark = remark;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPersion_id() {
        return persion_id;
    }

    public void setPersion_id(Integer persion_id) {
        this.persion_id = persion_id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public Integer getRemark() {
        return remark;
    }

    public void setRemark(Integer remark) {
        this.remark = remark;
    }

    public Double getCapital() {
        return capital;
    }

    public void setCapital(Double capital) {
        this.capital = capital;
    }

    public Aliacount getAliacount() {
        return aliacount;
    }

    public void setAliacount(Aliacount aliacount) {
        this.aliacount = aliacount;
    }

    public List<Withdraw> getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(List<Withdraw> withdraw) {
        this.withdraw = withdraw;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed Integer and Double fields so that a null survives the
        // round trip; writeInt would need unboxing and would throw on null.
        dest.writeValue(this.id);
        dest.writeValue(this.persion_id);
        dest.writeString(this.account);
        dest.writeString(this.realname);
        dest.writeValue(this.remark);
        dest.writeValue(this.capital);
        // A null nested object or list is written as a marker and read back as null, so both may
        // be absent.
        dest.writeParcelable(this.aliacount, flags);
        dest.writeTypedList(this.withdraw);
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go at the same position in
     * both methods.
     */
    protected Aliacount(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.persion_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.account = in.readString();
        this.realname = in.readString();
        this.remark = (Integer) in.readValue(Integer.class.getClassLoader());
        this.capital = (Double) in.readValue(Double.class.getClassLoader());
        this.aliacount = in.readParcelable(Aliacount.class.getClassLoader());
        this.withdraw = in.createTypedArrayList(Withdraw.CREATOR);
    }

    public static final Parcelable.Creator<Aliacount> CREATOR = new Parcelable.Creator<Aliacount>() {
        @Override
        public Aliacount createFromParcel(Parcel source) {
            return new Aliacount(source);
        }

        @Override
        public Aliacount[] newArray(int size) {
            return new Aliacount[size];
        }
    };

    /**
     * The nested aliacount is printed through its own toString, so a chain of nested accounts is
     * printed in full.
     */
    @Override
    public String toString() {
        return "Aliacount{" +
                "id=" + id +
                ", persion_id=" + persion_id +
                ", account='" + account + '\'' +
                ", realname='" + realname + '\'' +
                ", remark=" + remark +
                ", capital=" + capital +
                ", aliacount=" + aliacount +
                ", withdraw=" + withdraw +
                '}';
    }
}
