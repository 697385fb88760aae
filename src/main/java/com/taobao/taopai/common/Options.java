/*
 * Holds a mode and an image size; the ImageSize constructor makes a square of the given side.
 */
package com.taobao.taopai.common;

public class Options {

    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int x) {
            width = x;
            height = x;
        }
    }

    public int mode;
    public ImageSize imageSize;

}
