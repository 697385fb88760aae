package com.taobao.taopai.utils;

import com.taobao.taopai.android.os.BuildCompat;

/**
 * Small shared checks.
 */
public class NormalUtil {

    /**
     * Whether picked media go through the Android Q copy ("q_copy"): from Android Q on, apps reach
     * shared media through the content resolver.
     */
    public static boolean isEnabled() {
        return BuildCompat.isPostApi28();
    }
}
