// Stand-in for the liveness SDK's colour parser: a #RRGGBB or #AARRGGBB string, 0 when it is not one.
package com.alibaba.security.biometrics.build;

import android.graphics.Color;

public class ColorParser {

    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return 0;
        }
    }
}
