package com.taobao.message.kit.util;

/**
 * Image address helpers for message pictures.
 */
public class ImageUrlUtil {

    /**
     * The address to show a picture's thumbnail from. The image store serves each picture in one
     * size, so an image's thumbnail is the image itself; null or empty stays as it is.
     */
    public static String getThumbnailPath(String url) {
        return url;
    }
}
