package com.taobao.taopai.business.ut;

/**
 * Shared tracker for the music page.
 */
public class MusicPageTracker extends ActivityTracker {

    public static final MusicPageTracker TRACKER = new MusicPageTracker();

    public MusicPageTracker() {
        super("Page_VideoMusic", "a211fk.12544018");
    }
}
