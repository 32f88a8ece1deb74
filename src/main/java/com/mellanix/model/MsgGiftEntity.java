/*
 * Holds the gift details shown in a chat message and lets them be passed through a Parcel as a
 * Parcelable. Instances come from either constructor, directly or through the buildMsgGiftMsg
 * factories. The longer form also sets num, realNum and womanInCome, which the shorter form leaves
 * at 0, 0 and null. writeToParcel and the Parcel constructor must handle the same nine fields in
 * the same order, because Parcel data is read by position. Getters and setters expose every field
 * unchanged.
 */
package com.mellanix.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc  im消息展示的礼物实体类
 *
 */
public class MsgGiftEntity implements Parcelable {

    private String id;
    private String present_name;
    private String present_img;
    private int price;
    private String result_img;
    private int buy_count;
    private int num;
    private int realNum;// 存放的礼物的真实数量

    public String getWomanInCome() {
        return womanInCome;
    }

    public void setWomanInCome(String womanInCome) {
        this.womanInCome = womanInCome;
    }

    /**
     * This is an ordinary field even though it is declared after its accessors. The six-argument
     * constructor leaves it null.
     */
    private String womanInCome;

    /**
     * Leaves num and realNum at 0 and womanInCome at null. Those values are what gets parcelled if
     * no setter runs first.
     */
    public MsgGiftEntity(String id,
                         String present_name,
                         String present_img,
                         int price,
                         String result_img,
                         int buy_count) {
        this.id = id;
        this.present_name = present_name;
        this.present_img = present_img;
        this.price = price;
        this.result_img = result_img;
        this.buy_count = buy_count;
    }

    public MsgGiftEntity(String id,
                         String present_name,
                         String present_img,
                         int price,
                         String result_img,
                         int buy_count, int num, int realNum, String womanInCome) {
        this.id = id;
        this.present_name = present_name;
        this.present_img = present_img;
        this.price = price;
        this.result_img = result_img;
        this.buy_count = buy_count;
        this.num = num;
        this.realNum = realNum;
        this.womanInCome = womanInCome;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: strings id, present_name and
     * present_img, int price, string result_img, ints buy_count, num and realNum, then string
     * womanInCome. Reordering either side would shift every later value into the wrong field.
     */
    protected MsgGiftEntity(Parcel in) {
        id = in.readString();
        present_name = in.readString();
        present_img = in.readString();
        price = in.readInt();
        result_img = in.readString();
        buy_count = in.readInt();
        num = in.readInt();
        realNum = in.readInt();
        womanInCome = in.readString();
    }

    /**
     * Does not consult flags. Writes the nine fields in the order the Parcel constructor expects
     * to read them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(present_name);
        dest.writeString(present_img);
        dest.writeInt(price);
        dest.writeString(result_img);
        dest.writeInt(buy_count);
        dest.writeInt(num);
        dest.writeInt(realNum);
        dest.writeString(womanInCome);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel. newArray only allocates
     * null slots.
     */
    public static final Creator<MsgGiftEntity> CREATOR = new Creator<MsgGiftEntity>() {
        @Override
        public MsgGiftEntity createFromParcel(Parcel in) {
            return new MsgGiftEntity(in);
        }

        @Override
        public MsgGiftEntity[] newArray(int size) {
            return new MsgGiftEntity[size];
        }
    };

    /**
     * Same as calling the six-argument constructor, so the result has num and realNum at 0 and
     * womanInCome null.
     */
    public static MsgGiftEntity buildMsgGiftMsg(String id,
                                                String present_name,
                                                String present_img,
                                                int price,
                                                String result_img,
                                                int buy_count) {
        MsgGiftEntity entity = new MsgGiftEntity(id, present_name, present_img, price, result_img, buy_count);
        return entity;
    }

    /**
     * Same as calling the nine-argument constructor, with every field set from the arguments.
     */
    public static MsgGiftEntity buildMsgGiftMsg(String id,
                                                String present_name,
                                                String present_img,
                                                int price,
                                                String result_img,
                                                int buy_count, int num, int realNum, String womanInCome) {
        MsgGiftEntity entity = new MsgGiftEntity(id, present_name, present_img, price, result_img, buy_count, num, realNum, womanInCome);
        return entity;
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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getRealNum() {
        return realNum;
    }

    public void setRealNum(int realNum) {
        this.realNum = realNum;
    }
}
