/*
 * Page tracker singleton that gives ActivityTracker the Page_VideoWatch page id and its spm-cnt.
 */
package com.taobao.taopai.business.ut;

public class VideoEditPageTracker extends ActivityTracker {

    public static final VideoEditPageTracker INSTANCE = new VideoEditPageTracker();

    public VideoEditPageTracker() {
        super("Page_VideoWatch", "a2141.9076461");
    }

}
