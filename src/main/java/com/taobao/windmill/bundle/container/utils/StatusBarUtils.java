package com.taobao.windmill.bundle.container.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * The status bar's icon style: dark icons over a light bar, or light icons over a dark bar.
 */
public class StatusBarUtils {

    public static void changeStyle(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
