/*
 * Decides whether crash reporting is on for this device by checking its brand, OS level and model
 * against values saved in default preferences. init loads them once; before that all three are
 * empty and isOpen returns true.
 */
package com.alibaba.motu.crashreporter.orange;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class Switcher {
    private static final String TAG = "CRASH_REPORT_SWITCHER";
    private static       String brand = "";
    private static       String osVersion = "";
    private static       String model = "";

    private static final String EMPTY = "";
    private static boolean init;

    public static void init(Context context) {
        if(!init){
            init = true;
            SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(context);
            brand = perferences.getString("CRASH_REPORT_SWITCHERBRAND", "");
            osVersion = perferences.getString("CRASH_REPORT_SWITCHEROS_VERSION", "");
            model = perferences.getString("CRASH_REPORT_SWITCHERMODEL", "");
        }
    }

    public static boolean isOpen() {
        return isTargetBrand()
               && isTargetOsVersion()
               && isTargetModel();
    }

    private static boolean isTargetBrand() {
        // Substring match ignoring case, so a saved "brandx,brandy" passes when Build.BRAND is
        // "BrandY".
        return EMPTY.equals(brand) || brand.toLowerCase().contains(Build.BRAND.toLowerCase());
    }

    private static boolean isTargetModel() {
        return EMPTY.equals(model) || model.toLowerCase().contains(Build.MODEL.toLowerCase());
    }

    private static boolean isTargetOsVersion() {
        // The SDK level is matched as text, so a saved "28,29" passes when SDK_INT is 29.
        return EMPTY.equals(osVersion) || osVersion.contains(Build.VERSION.SDK_INT + "");
    }
}
