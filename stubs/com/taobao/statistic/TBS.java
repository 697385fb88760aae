// Stand-in for the older tracking SDK: control clicks and custom events (Ext) become hits of the current tracker (nothing leaves the app).
package com.taobao.statistic;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class TBS {

    public static class Adv {
        public static void ctrlClickedOnPage(String page, CT type, String control, String args) {
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page,
                    (type == null ? CT.Other : type).name() + "-" + control);
            builder.setProperty("args", args);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }

        public static void ctrlClickedOnPage(String page, CT type, String control, String... args) {
            ctrlClickedOnPage(page, type, control, args == null ? null : String.join(",", args));
        }

        public static void ctrlClicked(CT type, String control, String... args) {
            ctrlClickedOnPage(null, type, control, args);
        }

        public static void ctrlClicked(String page, CT type, String control, String... args) {
            ctrlClickedOnPage(page, type, control, args);
        }
    }

    /** Control clicks on the page being shown (the tracker's current page). */
    public static class Page {
        public static void ctrlClicked(CT type, String control) {
            Adv.ctrlClickedOnPage(null, type, control, (String) null);
        }

        public static void buttonClicked(String control) {
            ctrlClicked(CT.Button, control);
        }
    }

    /**
     * Custom events: a page, an event id, up to three args and "k=v" strings (or Properties) as
     * the hit's properties.
     */
    public static class Ext {
        public static void commitEvent(String eventName, Properties properties) {
            send("UT", 19999, eventName, null, null, toMap(properties));
        }

        public static void commitEvent(String page, int eventId, Object arg1) {
            send(page, eventId, arg1, null, null, null);
        }

        public static void commitEvent(String page, int eventId, Object arg1, Object arg2) {
            send(page, eventId, arg1, arg2, null, null);
        }

        public static void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3, String... args) {
            send(page, eventId, arg1, arg2, arg3, toMap(args));
        }

        public static void commitEvent(int eventId, Object arg1, Object arg2, Object arg3, String... args) {
            send(null, eventId, arg1, arg2, arg3, toMap(args));
        }

        public static void commitEventEnd(String eventName, Properties properties) {
            send("UT", 19999, eventName + "_end", null, null, toMap(properties));
        }

        private static void send(String page, int eventId, Object arg1, Object arg2, Object arg3, Map<String, String> properties) {
            UTAnalytics.getInstance().getDefaultTracker().send(new UTOriginalCustomHitBuilder(page, eventId,
                    arg1 == null ? null : String.valueOf(arg1), arg2 == null ? null : String.valueOf(arg2),
                    arg3 == null ? null : String.valueOf(arg3), properties).build());
        }

        private static Map<String, String> toMap(Properties properties) {
            Map<String, String> map = new HashMap<>();
            if (properties != null) {
                for (String key : properties.stringPropertyNames()) {
                    map.put(key, properties.getProperty(key));
                }
            }
            return map;
        }

        private static Map<String, String> toMap(String[] args) {
            Map<String, String> map = new HashMap<>();
            if (args != null) {
                for (String arg : args) {
                    if (arg == null) {
                        continue;
                    }
                    int eq = arg.indexOf('=');
                    map.put(eq < 0 ? arg : arg.substring(0, eq), eq < 0 ? "" : arg.substring(eq + 1));
                }
            }
            return map;
        }
    }
}
