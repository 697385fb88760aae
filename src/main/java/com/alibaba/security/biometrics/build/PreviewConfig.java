/*
 * Holds the preview width, height and ratio, built either directly or through
 * PreviewConfigBuilder.
 */
package com.alibaba.security.biometrics.build;

/**
 * Preview width, height and ratio.
 */
public class PreviewConfig {
    /**
     * The constructor assigns every field, so these initial values are always overwritten.
     */
    public int width = 1280;
    public int height = 720;
    public float ratio;

    public PreviewConfig(int width, int height, float ratio) {
        this.width = width;
        this.height = height;
        this.ratio = ratio;
    }

    public static class PreviewConfigBuilder {

        /**
         * Builder values that are never set fall back to 1280 by 720 and a ratio of 0.0f. For
         * example, setRatio(1.5f).build() yields 1280, 720 and 1.5.
         */
        public int width = 1280;
        public int height = 720;
        public float ratio;

        public PreviewConfigBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public PreviewConfigBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public PreviewConfigBuilder setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig(width, height, ratio);
        }
    }


    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public float getRatio() {
        return ratio;
    }
}
