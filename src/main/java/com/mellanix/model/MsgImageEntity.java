/*
 * Fixed image address with its pixel size; MessageManager stores it as JSON and, after upload,
 * builds a new one with the uploaded address and the same size.
 */
package com.mellanix.model;

/**
 * 图片消息内容：图片地址（本地路径或上传后的url）和宽高
 */
public class MsgImageEntity {

    private String imageUri;
    private int width;
    private int height;

    public MsgImageEntity(String imageUri, int width, int height) {
        this.imageUri = imageUri;
        this.width = width;
        this.height = height;
    }

    public String getImageUri() {
        return imageUri;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
