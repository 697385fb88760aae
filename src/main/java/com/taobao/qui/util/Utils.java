/*
 * Holds one static check. A non-null context that unwraps to no Activity, such as an application
 * context, counts as valid, and null counts as invalid.
 */
package com.taobao.qui.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class Utils {

    /**
     * 上下文是否还能承载窗口：包装的上下文一直拆到Activity，已结束或已销毁的Activity无效
     */
    public static boolean isContextValid(Context context) {
        // Stops at the first Activity or at a base context that is not a wrapper; a wrapper whose
        // base is null ends the loop with null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
