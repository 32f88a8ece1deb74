/*
 * Wraps one image file path, which is set once at construction.
 */
package com.jalvilix;

public class ImageItem {
    String path;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
