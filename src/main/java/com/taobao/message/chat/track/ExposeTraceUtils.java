/*
 * Sends custom UT tracking hits through the default tracker, using 2201 as the event type for
 * exposures.
 */
package com.taobao.message.chat.track;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class ExposeTraceUtils {

    /**
     * Replaces a null map, puts a non-empty ext under spm-cnt and prefixes property with the page
     * name plus an underscore, then sends with empty spm and ext. A map passed in by the caller is
     * modified in place.
     */
    public static void trace(String pageName, int traceEventType, String property, String ext, Map<String, String> paramMap){
        if (paramMap == null) {
            paramMap = new HashMap<String, String>();
        }
        if(!TextUtils.isEmpty(ext)){
            paramMap.put("spm-cnt", ext);
        }
        trace(pageName, traceEventType, pageName+"_"+property, "", "", paramMap);
    }

    /**
     * 以自定义事件的方式曝光
     */
    public static void traceExpose(String pageName, String property, String spm, Map<String, String> paramMap){
        trace(pageName, 2201, property, spm, paramMap);
    }

    /**
     * Passes the values straight to the builder, without the prefix or the spm-cnt entry that the
     * four-argument form adds.
     */
    public static void traceExpose(String pageName, String property, String spm, String ext, Map<String, String> paramMap){
        trace(pageName, 2201, property, spm, ext, paramMap);
    }

    public static void trace(String pageName, int traceEventType, String property, String spm, String ext, Map<String, String> paramMap){
        UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, traceEventType, property, spm, ext, paramMap);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

}
