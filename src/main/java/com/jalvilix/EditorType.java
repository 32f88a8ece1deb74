/*
 * Four editor modes, declared only as constants; nothing here attaches behaviour to them.
 */
package com.jalvilix;

public enum EditorType {
    Type_NoEditer,
    Type_CutAndFither,
    Type_MultiPhotoEditer,
    Type_MultiPhotoEditerAndFrame
}
