/*
 * Page tracker that fixes the page name and the identifier it passes to ActivityTracker.
 */
package com.taobao.taopai.business.ut;

public class VideoTagPageTracker extends ActivityTracker {
    public static final VideoTagPageTracker instance = new VideoTagPageTracker();

    public VideoTagPageTracker() {
        super("Page_SelectTag", "a211fk.13112623");
    }
}
