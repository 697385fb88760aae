// Stand-in for the user-tracking SDK's exposure configuration of a page: says whether a view is one to track.
package com.ut.mini.internal;

import android.view.View;

public interface ExposureViewHandle {
    boolean isExposureView(String pageUrl, View view);
}
