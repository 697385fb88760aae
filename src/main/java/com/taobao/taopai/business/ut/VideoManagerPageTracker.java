/*
 * Page tracker that fixes the page name and the identifier it passes to ActivityTracker.
 */
package com.taobao.taopai.business.ut;

public class VideoManagerPageTracker extends ActivityTracker {
    public static final VideoManagerPageTracker instance = new VideoManagerPageTracker();

    public VideoManagerPageTracker() {
        super("Page_VideoManage", "a211fk.10471491");
    }
}
