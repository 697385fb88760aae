package com.taobao.taopai.business.ut;

/**
 * Page name and spm-cnt sent with every hit from the import page.
 */
public class VideoImportPageTracker extends ActivityTracker {
    public static final VideoImportPageTracker INSTANCE = new VideoImportPageTracker();

    public VideoImportPageTracker() {
        super("Page_Import_Video", "a211fk.12544057");
    }
}
