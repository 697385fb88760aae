/*
 * Returns the display density scale from the context's resource display metrics.
 */
package com.alibaba.security.biometrics.face.auth.util;

import android.content.Context;

public class DensityUtil {

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
