/*
 * Sends custom UT analytics hits for material requests through the default tracker. Each method
 * labels the hit "tp_material_" plus the event, sets the page to "requestEvent" and records the
 * request point under action_event. The cache and net reports differ only in the "from" value and
 * both mark success. A failure sets no "from"; it marks the result fail and puts msg under
 * action_code.
 */
package com.taobao.taopai.material.stat;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public class MaterialUtHelper {
    public static void reportCacheHit(String event, String requestPoint) {
        // The label is the prefix joined to event; event "music_url" gives
        // "tp_material_music_url".
        UTHitBuilders.UTCustomHitBuilder tpCustomDimensionHitBuilder = new UTHitBuilders.UTCustomHitBuilder(MaterialUtKey.UT_LABEL_MATERIAL + event);
        tpCustomDimensionHitBuilder.setEventPage(MaterialUtKey.EVENT_PAGE);
        tpCustomDimensionHitBuilder.setProperty(MaterialUtKey.ACTION_EVENT, requestPoint);
        tpCustomDimensionHitBuilder.setProperty(MaterialUtKey.ACTION_DATA_FROM, MaterialUtKey.FROM_CACHE);
        tpCustomDimensionHitBuilder.setProperty(MaterialUtKey.ACTION_RESULT, MaterialUtKey.RESULT_SUCCESS);
        UTAnalytics.getInstance().getDefaultTracker().send(tpCustomDimensionHitBuilder.build());
    }

    public static void reportNetHit(String event, String requestPoint) {
        UTHitBuilders.UTCustomHitBuilder tpCustomDimensionHitBuilder = new UTHitBuilders.UTCustomHitBuilder(MaterialUtKey.UT_LABEL_MATERIAL + event);
        tpCustomDimensionHitBuilder.setEventPage(MaterialUtKey.EVENT_PAGE);
        tpCustomDimensionHitBuilder.setProperty(MaterialUtKey.ACTION_EVENT, requestPoint);
        tpCustomDimensionHitBuilder.setProperty(MaterialUtKey.ACTION_DATA_FROM, MaterialUtKey.FROM_NET);
        tpCustomDimensionHitBuilder.setProperty(MaterialUtKey.ACTION_RESULT, MaterialUtKey.RESULT_SUCCESS);
        UTAnalytics.getInstance().getDefaultTracker().send(tpCustomDimensionHitBuilder.build());
    }

    public static void reportFailure(String event, String requestPoint, String msg) {
        UTHitBuilders.UTCustomHitBuilder tpCustomDimensionHitBuilder = new UTHitBuilders.UTCustomHitBuilder(MaterialUtKey.UT_LABEL_MATERIAL + event);
        tpCustomDimensionHitBuilder.setEventPage(MaterialUtKey.EVENT_PAGE);
        tpCustomDimensionHitBuilder.setProperty(MaterialUtKey.ACTION_EVENT, requestPoint);
        tpCustomDimensionHitBuilder.setProperty(MaterialUtKey.ACTION_RESULT, MaterialUtKey.RESULT_FAIL);
        // msg goes under the code key, so any text passed here is sent as the failure code.
        tpCustomDimensionHitBuilder.setProperty(MaterialUtKey.ACTION_CODE, msg);
        UTAnalytics.getInstance().getDefaultTracker().send(tpCustomDimensionHitBuilder.build());
    }
}
