package com.taobao.taopai.utils;

import com.taobao.taopai.logging.Log;

@Deprecated
public class TPLogUtils {

    private static final String TAG = "TaoPai";

    public static void logInfo(String content) {
        // Null messages are dropped rather than passed to the logger.
        if (content != null) {
            Log.i( TAG, content);
        }
    }

    public static void logDebug(String content){
        if (content != null) {
            Log.d( TAG, content);
        }
    }

    public static void logWarning(String content) {
        if (content != null) {
            Log.w( TAG, content);
        }
    }

    public static void logError(String content) {
        if (content != null) {
            Log.e( TAG, content);
        }
    }


}
