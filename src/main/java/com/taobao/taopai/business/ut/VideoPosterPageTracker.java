/*
 * Page tracker that fixes the page name and the identifier it passes to ActivityTracker.
 */
package com.taobao.taopai.business.ut;

public class VideoPosterPageTracker extends ActivityTracker {
    public static final VideoPosterPageTracker instance = new VideoPosterPageTracker();

    public VideoPosterPageTracker() {
        super("Page_VideoShare", "a211fk.12544072");
    }
}
