/*
 * Describes one album folder: its path, a name cut from the path's last segment, a cover image
 * path, a stored image count and its list of ImageItems. A flag marks the aggregate folder that
 * stands for all images; its count is read from imageCount rather than from the list.
 */
package com.jalvilix;

import java.util.ArrayList;
import java.util.List;

public class ImageFolder {


    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_ALL = 1;
    private int allFlag;//所有相册标志
    private String name;
    private String path;
    private String coverPath = "";
    private int imageCount;

    public List<ImageItem> images = new ArrayList<>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;

        // Example: "/sdcard/DCIM/Camera" gives the name "Camera". A path with no slash keeps the
        // whole string, because lastIndexOf returns -1 and substring starts at 0.
        int index = this.path.lastIndexOf("/");

        this.name = this.path.substring(index + 1);
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }


    public void markAsAll() {
        this.allFlag = 1;
    }

    public boolean isAll() {
        return this.allFlag == 1;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }
}
