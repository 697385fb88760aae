/*
 * Forwards messages to the Log facade at four levels under the fixed "TaoPai" tag.
 */
package com.taobao.taopai.utils;

import com.taobao.taopai.logging.Log;

@Deprecated
public class TPLogUtils {

    private static final String TAG = "TaoPai";

    /**
     * Null content is dropped in all four methods instead of being passed on, so callers may pass
     * unchecked strings.
     */
    public static void logInfo(String content) {
        if (content != null) {
            Log.info( TAG, content);
        }
    }

    public static void logDebug(String content){
        if (content != null) {
            Log.debug( TAG, content);
        }
    }

    public static void logWarning(String content) {
        if (content != null) {
            Log.warn( TAG, content);
        }
    }

    public static void logError(String content) {
        if (content != null) {
            Log.error( TAG, content);
        }
    }


}
