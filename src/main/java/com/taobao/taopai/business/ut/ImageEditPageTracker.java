package com.taobao.taopai.business.ut;

/**
 * Shared tracker for the image edit page.
 */
public class ImageEditPageTracker extends ActivityTracker {

    public static final ImageEditPageTracker TRACKER = new ImageEditPageTracker();

    public ImageEditPageTracker() {
        super("Page_ImageEdit", "a211fk.image_edit");
    }
}
