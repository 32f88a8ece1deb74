/*
 * Holds one beauty-effect entry in one of two shapes, chosen by the constructor. A sticker entry
 * is built from a bundle file name and an icon. A filter entry is built from a display name, an
 * icon, an effect filter name and whitening, smoothing and rosiness levels. The constructor fixes
 * the type, and getKey joins type and name so that a filter and a sticker sharing a name still get
 * distinct keys. Neither constructor sets the face shape, shape level, eye enlarging or cheek
 * thinning values, so they read 0 until their setters run.
 */
package com.lanterel.fastcall.faceunity;

/**
 * 美颜参数：滤镜（名称、图标、FaceUnity 滤镜名、美白、磨皮、红润）、贴纸（道具包）和美型（脸型、程度、大眼、瘦脸）
 * 当前使用的一份以 JSON 存于 AppPreferences
 */
public class LiveFilterEntity {

    /**
     * Both type codes are private, so outside code can compare getType() only against the raw
     * numbers 0 and 1.
     */
    private static final int TYPE_FILTER = 0;
    private static final int TYPE_PAPER = 1;

    private String name;
    private int iconRes;
    private int paperIconRes;
    private String bundle;
    private int type;
    private String filterName;
    private float whiteLevel;
    private float blurLevel;
    private float redLevel;
    private int faceShape;
    private float faceShapeLevel;
    private float eyeEnlarging;
    private float cheekThinning;

    /**
     * 贴纸：道具包文件名（为空表示不用贴纸）及其图标
     */
    public LiveFilterEntity(String bundle, int paperIconRes) {
        // For a sticker the name is the bundle itself, so a bundle "cat.bundle" gives the key
        // "1:cat.bundle". A null bundle gives "1:null". filterName stays null and the three levels
        // stay 0.
        this.type = TYPE_PAPER;
        this.name = bundle;
        this.bundle = bundle;
        this.paperIconRes = paperIconRes;
    }

    /**
     * 滤镜：名称、图标、滤镜名，及其美白(0~1)、磨皮(0~6)、红润(0~1)程度
     */
    public LiveFilterEntity(String name, int iconRes, String filterName, float whiteLevel, float blurLevel, float redLevel) {
        // For a filter, bundle stays null and paperIconRes stays 0.
        this.type = TYPE_FILTER;
        this.name = name;
        this.iconRes = iconRes;
        this.filterName = filterName;
        this.whiteLevel = whiteLevel;
        this.blurLevel = blurLevel;
        this.redLevel = redLevel;
    }

    /**
     * Built by string concatenation: a filter named "natural" yields "0:natural". A null name
     * yields "0:null" instead of throwing. setType or setName after construction changes the key.
     */
    public String getKey() {
        return type + ":" + name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getPaperIconRes() {
        return paperIconRes;
    }

    public String getBundle() {
        return bundle;
    }

    /**
     * Changing the bundle does not update name, so a sticker's key keeps the bundle it was created
     * with.
     */
    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public float getWhiteLevel() {
        return whiteLevel;
    }

    public void setWhiteLevel(float whiteLevel) {
        this.whiteLevel = whiteLevel;
    }

    public float getBlurLevel() {
        return blurLevel;
    }

    public void setBlurLevel(float blurLevel) {
        this.blurLevel = blurLevel;
    }

    public float getRedLevel() {
        return redLevel;
    }

    public void setRedLevel(float redLevel) {
        this.redLevel = redLevel;
    }

    public int getFaceShape() {
        return faceShape;
    }

    public void setFaceShape(int faceShape) {
        this.faceShape = faceShape;
    }

    public float getFaceShapeLevel() {
        return faceShapeLevel;
    }

    public void setFaceShapeLevel(float faceShapeLevel) {
        this.faceShapeLevel = faceShapeLevel;
    }

    public float getEyeEnlarging() {
        return eyeEnlarging;
    }

    public void setEyeEnlarging(float eyeEnlarging) {
        this.eyeEnlarging = eyeEnlarging;
    }

    public float getCheekThinning() {
        return cheekThinning;
    }

    public void setCheekThinning(float cheekThinning) {
        this.cheekThinning = cheekThinning;
    }
}
