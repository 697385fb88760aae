package com.taobao.android.qthread.debug;

import android.os.Build;
import android.os.Trace;

/**
 * Wraps {@link Trace} sections on API levels that support them.
 */

class TraceHelper2 {
    /**
     * Trace sections need API 18 (JELLY_BEAN_MR2); below that both calls do nothing, so begin/end
     * stay balanced.
     */
    static void beginTrace(String section) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(section);
        }
    }

    static void endTrace() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection();
        }
    }
}
