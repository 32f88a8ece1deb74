/*
 * Serializable holder for a crop width, height and quality. The defaults are 360x360 at quality
 * 95, and createOption overrides all three.
 */
package com.jalvilix;

import java.io.Serializable;

public class CropOption implements Serializable {

    int width = 360;
    int height = 360;
    int quility = 95;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Values are stored as given, with no range check.
     */
    public static CropOption createOption(int width, int height, int quality){
        CropOption option = new CropOption();
        option.width = width;
        option.height = height;
        option.quility = quality;

        return option;
    }
}
