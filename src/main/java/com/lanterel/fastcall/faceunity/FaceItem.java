/*
 * Mutable pair of a display name and a face_shape value.
 */
package com.lanterel.fastcall.faceunity;

/**
 * 美型选项：名称与脸型（FaceUnity 的 face_shape 参数）
 */
public class FaceItem {
    public String name;
    public int faceShape;

    public FaceItem(String name, int faceShape) {
        this.name = name;
        this.faceShape = faceShape;
    }
}
