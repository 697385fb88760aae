/*
 * Builds a LinearGradient of solid, hard-edged colour bands instead of smooth blends.
 */
package com.taobao.taopai.business.drawable;

import android.graphics.LinearGradient;
import android.graphics.Shader;

public class GradientUtil {

    /**
     * Each colour is written twice, and each boundary in p appears twice, so neighbouring stops
     * meet at the same spot with no blending. For example, c=[A,B] and p=[0.3,0.6] give colours
     * [A,A,B,B,center,center] at [0,0.3,0.3,0.6,0.6,1]. p needs at least c.length increasing
     * entries.
     */
    public static LinearGradient createGradient(int[] c, float[] p,
                                                int centerColor, float x0, float y0, float x1, float y1,
                                                Shader.TileMode mode) {
        int x = c.length + 1;
        int strector[] = new int[x * 2];
        float loStrecth[] = new float[x * 2];
        loStrecth[0] = 0.0f;
        for (int i = 0; i < x - 1; i++) {
            int color = c[i];
            float lo = p[i];
            strector[i * 2] = color;
            strector[i * 2 + 1] = color;
            loStrecth[i * 2 + 1] = lo;
            loStrecth[i * 2 + 2] = lo;
        }
        strector[strector.length - 2] = centerColor;
        strector[strector.length - 1] = centerColor;
        loStrecth[loStrecth.length - 1] = 1.0f;
        return new LinearGradient(x0, y0, x1, y1, strector, loStrecth, mode);
    }
}
