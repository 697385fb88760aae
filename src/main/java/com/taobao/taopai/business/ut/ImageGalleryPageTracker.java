package com.taobao.taopai.business.ut;

/**
 * Shared tracker for the image gallery (album) page.
 */
public class ImageGalleryPageTracker extends ActivityTracker {

    public static final ImageGalleryPageTracker INSTANCE = new ImageGalleryPageTracker();

    public ImageGalleryPageTracker() {
        super("Page_TaoAlbum", "a211fk.image_gallery");
    }
}
