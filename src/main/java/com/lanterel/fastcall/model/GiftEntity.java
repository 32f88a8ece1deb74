/*
 * Describes one gift: its id, name, images, price, counts and dates, the sender's nickname and
 * photo, a nested User, a selection flag and a recipient id. As a Parcelable, writeToParcel emits
 * fifteen fields in a fixed order and the Parcel constructor reads them back in that same order,
 * with CREATOR rebuilding instances. womanInCome and realNum are not written to the parcel, so a
 * parcelled copy has womanInCome null and realNum 0.
 */
package com.lanterel.fastcall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftEntity  implements Parcelable {

    private String id;
    private String present_name;
    private String present_img;
    private int price;
    private String result_img;
    private int buy_count;
    private int unit_nums;
    private String create_date;
    private String create_date1;
    private String nick_name;
    private String photo;
    private User persion;
    /**
     * Public and typed int rather than boolean; it is parcelled with writeInt, so any int value
     * round-trips unchanged.
     */
    public int selected;   //是否被选中
    private int num;
    private String womanInCome;
    private String toUserId;

    public int getUnit_nums() {
        return unit_nums;
    }

    public void setUnit_nums(int unit_nums) {
        this.unit_nums = unit_nums;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getCreate_date1() {
        return create_date1;
    }

    public void setCreate_date1(String create_date1) {
        this.create_date1 = create_date1;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPresent_name() {
        return present_name;
    }

    public void setPresent_name(String present_name) {
        this.present_name = present_name;
    }

    public String getPresent_img() {
        return present_img;
    }

    public void setPresent_img(String present_img) {
        this.present_img = present_img;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getResult_img() {
        return result_img;
    }

    public void setResult_img(String result_img) {
        this.result_img = result_img;
    }

    public int getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(int buy_count) {
        this.buy_count = buy_count;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Exposes the persion field under the name userInfo.
     */
    public User getUserInfo() {
        return persion;
    }

    public void setUserInfo(User userInfo) {
        this.persion = userInfo;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Prints the nested User through its own toString; unit_nums, womanInCome and realNum are not
     * included.
     */
    @Override
    public String toString() {
        return "GiftEntity{" +
                "id='" + id + '\'' +
                ", present_name='" + present_name + '\'' +
                ", present_img='" + present_img + '\'' +
                ", price=" + price +
                ", result_img='" + result_img + '\'' +
                ", create_date='" + create_date + '\'' +
                ", create_date1='" + create_date1 + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", photo='" + photo + '\'' +
                ", buy_count=" + buy_count +
                ", num=" + num +
                ", persion=" + persion +
                ", toUserId='" + toUserId + '\'' +
                ", selected=" + selected +
                '}';
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getWomanInCome() {
        return womanInCome;
    }

    public void setWomanInCome(String womanInCome) {
        this.womanInCome = womanInCome;
    }


    /**
     * Leaves every field at its default: null for the strings and the User, zero for the ints.
     */
    public GiftEntity() {
    }

    public int getRealNum() {
        return realNum;
    }

    public void setRealNum(int realNum) {
        this.realNum = realNum;
    }

    /**
     * Declared after its accessors; like the other int fields, it starts at 0.
     */
    private int realNum;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.present_name);
        dest.writeString(this.present_img);
        dest.writeInt(this.price);
        dest.writeString(this.result_img);
        dest.writeString(this.create_date);
        dest.writeString(this.create_date1);
        dest.writeString(this.nick_name);
        dest.writeString(this.photo);
        dest.writeInt(this.buy_count);
        // The nested User is written as a Parcelable; a null persion is recorded and read back as
        // null.
        dest.writeParcelable(this.persion, flags);
        dest.writeInt(this.selected);
        dest.writeInt(this.num);
        dest.writeInt(this.unit_nums);
        dest.writeString(this.toUserId);
    }

    protected GiftEntity(Parcel in) {
        this.id = in.readString();
        this.present_name = in.readString();
        this.present_img = in.readString();
        this.price = in.readInt();
        this.result_img = in.readString();
        this.create_date = in.readString();
        this.create_date1 = in.readString();
        this.nick_name = in.readString();
        this.photo = in.readString();
        this.buy_count = in.readInt();
        // Passes User's class loader so that readParcelable can resolve the nested User class
        // while unparcelling.
        this.persion = in.readParcelable(User.class.getClassLoader());
        this.selected = in.readInt();
        this.num = in.readInt();
        this.unit_nums = in.readInt();
        this.toUserId = in.readString();
    }

    /**
     * Android rebuilds a GiftEntity from a parcel through this creator, and AllGift uses it to
     * read its typed lists.
     */
    public static final Creator<GiftEntity> CREATOR = new Creator<GiftEntity>() {
        @Override
        public GiftEntity createFromParcel(Parcel source) {
            return new GiftEntity(source);
        }

        @Override
        public GiftEntity[] newArray(int size) {
            return new GiftEntity[size];
        }
    };
}
