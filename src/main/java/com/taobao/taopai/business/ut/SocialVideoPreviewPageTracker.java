/*
 * Page tracker singleton for the sample-mode preview page. Its package-private constructor limits
 * new instances to this package.
 */
package com.taobao.taopai.business.ut;

public class SocialVideoPreviewPageTracker extends ActivityTracker {
    public static final SocialVideoPreviewPageTracker INSTANCE = new SocialVideoPreviewPageTracker();

    SocialVideoPreviewPageTracker() {
        super("Page_SocialVideoSampleModePreview", "a2116i.11910820");
    }

}
