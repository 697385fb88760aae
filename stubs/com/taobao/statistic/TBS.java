// Stand-in for the older tracking SDK: control clicks become hits of the current tracker (nothing leaves the app).
package com.taobao.statistic;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public class TBS {

    public static class Adv {
        public static void ctrlClickedOnPage(String page, CT type, String control, String args) {
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page,
                    (type == null ? CT.Other : type).name() + "-" + control);
            builder.setProperty("args", args);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }
}
