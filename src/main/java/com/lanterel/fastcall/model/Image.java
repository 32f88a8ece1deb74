/*
 * Album picture item that can be passed through a Parcel. The parcel carries id, path, localPath,
 * status and blur, in that order. The bitmap is not written, so an instance rebuilt from a parcel
 * has a null bitmap.
 */
package com.lanterel.fastcall.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册图片
 */
public class Image implements Parcelable {

    private Integer id;
    private String path;
    private String localPath;
    private int status;          //1 添加按钮 2 远程图片 3 新添加的本地图片
    private boolean blur;
    private transient Bitmap bitmap;

    public Image() {
    }

    /**
     * This constructor leaves id and localPath null and blur false.
     */
    public Image(int status, String path) {
        this.status = status;
        this.path = path;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isBlur() {
        return blur;
    }

    public void setBlur(boolean blur) {
        this.blur = blur;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for id so that a null Integer survives the round trip. The
        // constructor below must read the fields in exactly this order.
        dest.writeValue(this.id);
        dest.writeString(this.path);
        dest.writeString(this.localPath);
        dest.writeInt(this.status);
        // The boolean goes out as one byte, 1 or 0, and reads back as true for any nonzero byte.
        dest.writeByte(this.blur ? (byte) 1 : (byte) 0);
    }

    protected Image(Parcel in) {
        // Mirrors writeToParcel. A new field must be added at the same position in both methods,
        // or every later value shifts.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.path = in.readString();
        this.localPath = in.readString();
        this.status = in.readInt();
        this.blur = in.readByte() != 0;
    }

    /**
     * The Parcelable machinery finds this CREATOR to rebuild single instances and arrays.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
