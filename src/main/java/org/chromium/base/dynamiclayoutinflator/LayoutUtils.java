/*
 * Holds color constants and converts dimension values to pixels.
 */
package org.chromium.base.dynamiclayoutinflator;

import android.util.DisplayMetrics;

public class LayoutUtils {

    public static final int COLOR_PICKER_BACKGROUND_COLOR = 0xFFFFFF;

    public static final int COLOR_TIME_PICKER_DIALOG_TITLE_TEXT_COLOR = 0x33B5E5;

    public static final int COLOR_PICKER_TITLE_TEXT_COLOR = 0xFFFFFF;

    public static final int COLOR_PICKER_BORDER_COLOR = 0xB0B0B0;

    public static final int COLOR_DATETIME_SUGGESTION_LABEL_TEXT_COLOR = 0x8B8B8B;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 3 dp at scale 1.5 gives
     * 4.5 + 0.5 = 5 px.
     */
    public static int dp2px(float dp, float scale) {
        return (int) (dp * scale + 0.5);
    }

    /**
     * Unit codes 0 to 5 are pixels, dp, sp, points (1/72 inch), inches and millimetres (0.03937008
     * inch per mm), each scaled by the display metrics; an unknown code gives 0.
     */
    public static float applyDimension(int unit, float value, DisplayMetrics metrics) {
        switch (unit) {
            case 0:
                return value;
            case 1:
                return value*metrics.density;
            case 2:
                return value*metrics.scaledDensity;
            case 3:
                return value*metrics.xdpi*(1.0F/72.0F);
            case 4:
                return value*metrics.xdpi;
            case 5:
                return value*metrics.xdpi*0.03937008F;
            default:
                return 0.0F;
        }
    }
}
