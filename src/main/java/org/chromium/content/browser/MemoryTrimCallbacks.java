/*
 * Component callback that forwards memory trim levels to MemoryMonitorAndroid; configuration
 * changes and low-memory notifications are ignored.
 */
package org.chromium.content.browser;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

final class MemoryTrimCallbacks implements ComponentCallbacks2 {

    MemoryTrimCallbacks() {
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public final void onLowMemory() {
    }

    /**
     * Any level other than the skipped one, such as 40 or 80, reaches MemoryMonitorAndroid
     * unchanged.
     */
    @Override
    public final void onTrimMemory(int level) {
        // Level 20 (UI hidden) is not forwarded.
        if (level != 20)
            MemoryMonitorAndroid.onTrimMemory(level);
    }
}
