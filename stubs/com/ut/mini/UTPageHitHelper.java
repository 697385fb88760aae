// Stand-in for the user-tracking SDK's page helper: reads what the default tracker keeps for a page.
package com.ut.mini;

public class UTPageHitHelper {
    private static final UTPageHitHelper sInstance = new UTPageHitHelper();

    public static UTPageHitHelper getInstance() {
        return sInstance;
    }

    /** The url given to the default tracker for the page, or null. */
    public String getPageUrl(Object page) {
        return UTAnalytics.getInstance().getDefaultTracker().getPageProperty(page, "url");
    }

    /** The name of the page that appeared last on the default tracker, or null. */
    public String getCurrentPageName() {
        return UTAnalytics.getInstance().getDefaultTracker().getCurrentPageName();
    }
}
