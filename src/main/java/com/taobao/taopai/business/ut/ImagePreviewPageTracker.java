package com.taobao.taopai.business.ut;

/**
 * Shared tracker for the image preview page.
 */
public class ImagePreviewPageTracker extends ActivityTracker {

    public static final ImagePreviewPageTracker tracker = new ImagePreviewPageTracker();

    public ImagePreviewPageTracker() {
        super("Page_TaoAlbumPreview", "a211fk.image_preview");
    }
}
