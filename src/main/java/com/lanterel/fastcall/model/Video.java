/*
 * Describes a published video with its publisher, local file path, type and per-user flags, and
 * implements Parcelable so it can travel between Android components. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order. The setters cover only the state
 * the app changes locally: id, paths, type, status, unlock, like and follow records.
 */
package com.lanterel.fastcall.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频
 */
public class Video implements Parcelable {

    private Integer id;
    private String pid;          //发布者id
    private String pnick;
    private String pphoto;
    private int level;
    private String path;
    private String filePath;     //本地文件路径
    private int type;            //见 VideoType
    private int status;
    private int isVip;
    private int isFirstLocked;
    private int unlocked;        //私密视频是否已解锁
    private int liked;           //是否已收藏
    private int likecount;
    /**
     * Because 0 means "not followed", callers test for a nonzero value rather than 1.
     */
    private int isLike;          //是否已关注发布者：0 没关注 其余为关注记录id

    public Video() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public String getPnick() {
        return pnick;
    }

    public String getPphoto() {
        return pphoto;
    }

    public int getLevel() {
        return level;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getIsFirstLocked() {
        return isFirstLocked;
    }

    public int getUnlocked() {
        return unlocked;
    }

    public void setUnlocked(int unlocked) {
        this.unlocked = unlocked;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getLikecount() {
        return likecount;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is a boxed Integer, so writeValue is used instead of writeInt; it keeps a null id as
        // null through the round trip, where writeInt would throw on unboxing.
        dest.writeValue(this.id);
        dest.writeString(this.pid);
        dest.writeString(this.pnick);
        dest.writeString(this.pphoto);
        dest.writeInt(this.level);
        dest.writeString(this.path);
        dest.writeString(this.filePath);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeInt(this.isVip);
        dest.writeInt(this.isFirstLocked);
        dest.writeInt(this.unlocked);
        dest.writeInt(this.liked);
        dest.writeInt(this.likecount);
        dest.writeInt(this.isLike);
    }

    /**
     * Reads the fields in the same sequence writeToParcel wrote them. If a field is added or moved
     * in only one of the two methods, every later field gets another field's bytes.
     */
    protected Video(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pid = in.readString();
        this.pnick = in.readString();
        this.pphoto = in.readString();
        this.level = in.readInt();
        this.path = in.readString();
        this.filePath = in.readString();
        this.type = in.readInt();
        this.status = in.readInt();
        this.isVip = in.readInt();
        this.isFirstLocked = in.readInt();
        this.unlocked = in.readInt();
        this.liked = in.readInt();
        this.likecount = in.readInt();
        this.isLike = in.readInt();
    }

    /**
     * Android finds this static field by reflection to rebuild Video objects from a parcel;
     * newArray lets it build typed Video[] arrays.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
