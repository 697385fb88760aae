/*
 * Builds one UT hit per call and sends it at once through UTAnalytics' default tracker; the three
 * methods share no state, and a null map or null argument just adds no properties.
 */
package com.taobao.taopai.business.media;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/**
 * UT hits of the media pages: clicks, exposures and plain events with "key=value" args.
 */
public class AliMediaTrackUtils {

    public static void trackClick(String page, String name, Map<String, String> params) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, name);
        if (params != null) {
            builder.setProperties(params);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void trackExposure(String page, String name, Map<String, String> params) {
        // The event name joins page and name, e.g. page "Page_Record" and name "Music" give
        // "Page_Record_Music_Exposure".
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(page + "_" + name + "_Exposure");
        builder.setEventPage(page);
        if (params != null) {
            builder.setProperties(params);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * arg1 becomes the event name, while eventId, arg2 and arg3 are sent as the properties
     * "eventId", "arg2" and "arg3".
     */
    public static void commitEvent(String page, int eventId, String arg1, String arg2, String arg3, String... args) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(arg1);
        builder.setEventPage(page);
        builder.setProperty("eventId", String.valueOf(eventId));
        if (arg2 != null) {
            builder.setProperty("arg2", arg2);
        }
        if (arg3 != null) {
            builder.setProperty("arg3", arg3);
        }
        if (args != null) {
            for (String arg : args) {
                // Splits at the first '=', so "a=b=c" gives key "a" and value "b=c"; null entries,
                // entries without '=' and entries starting with '=' (i is 0) are dropped.
                int i = arg != null ? arg.indexOf('=') : -1;
                if (i > 0) {
                    builder.setProperty(arg.substring(0, i), arg.substring(i + 1));
                }
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
