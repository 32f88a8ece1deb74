/*
 * Sizes an image view from the image's width and height. It starts from a square of 26/75 of
 * maxSize and narrows or flattens it to follow the aspect ratio, never going below 50/667 of
 * maxSize. Ratios at most 0.33 or above 3 fix the short side at half the square's side.
 */
package com.lanterel.fastcall.utils.call;

public class ImageSizeCalculator {

    private static final float MIN_RATIO = 0.33f;
    private static final float UNIT_RATIO = 1.f;
    private static final float MAX_RATIO = 3.f;

    private int maxSize;

    private float aspectRatio;

    public ImageSizeCalculator(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * With maxSize 667, the side is 231 and the minimum is 50; a 300x600 image (ratio 0.5) gives
     * 115x231. A zero height makes the ratio infinite, or NaN if the width is also zero, and both
     * fall into the final branch.
     */
    public Dimensions calculate(int width, int height) {
        int viewWidth;
        int viewHeight;

        aspectRatio = width * UNIT_RATIO / height;

        int minSize = (maxSize * 50) / 667;

        viewWidth = (maxSize * 26) / 75;
        viewHeight = (maxSize * 26) / 75;

        if (aspectRatio <= MIN_RATIO) {
            viewWidth = Math.max(minSize, viewHeight / 2);
        } else if (aspectRatio <= UNIT_RATIO) {
            viewWidth = (int) Math.max(minSize, viewHeight * aspectRatio * UNIT_RATIO);
        } else if (aspectRatio <= MAX_RATIO) {
            viewHeight = (int) Math.max(minSize, (viewWidth / aspectRatio) * UNIT_RATIO);
        } else {
            viewHeight = Math.max(minSize, viewWidth / 2);
        }

        return new Dimensions(viewWidth, viewHeight);
    }

    public class Dimensions {
        public int width;
        public int height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
