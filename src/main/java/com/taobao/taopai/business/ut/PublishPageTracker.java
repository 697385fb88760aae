/*
 * Page tracker singleton that gives ActivityTracker the video share page id and spm-cnt.
 */
package com.taobao.taopai.business.ut;

public class PublishPageTracker extends ActivityTracker {
    public static final PublishPageTracker INSTANCE = new PublishPageTracker();

    public PublishPageTracker() {
        super("Page_VideoShare", "a211fk.10471558");
    }
}
