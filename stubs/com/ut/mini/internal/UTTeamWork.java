// Stand-in for the user-tracking SDK's exposure tracking: no exposure configuration is served here, so no page has an exposure handle and tracking does not start.
package com.ut.mini.internal;

import android.app.Activity;
import android.view.View;

import com.ut.mini.UTAnalytics;

public class UTTeamWork {
    private static final UTTeamWork sInstance = new UTTeamWork();

    public static UTTeamWork getInstance() {
        return sInstance;
    }

    public ExposureViewHandle getExposureViewHandler(Activity activity) {
        return null;
    }

    public void setExposureTagForWeex(View view) {
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, "weex", null, null);
    }

    public boolean startExpoTrack(Activity activity) {
        return false;
    }
}
