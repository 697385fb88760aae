/*
 * Implements Statistic by forwarding every event to the UT analytics default tracker. Page events
 * pass straight through. Clicks are built into a control hit from the page and button name, and
 * each argument holding '=' becomes one property before the hit is sent.
 */
package com.taobao.android.pissarro.adaptive.impl;

import android.app.Activity;

import com.taobao.android.pissarro.adaptive.stat.Statistic;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/**
 * Sends the picker's page and click statistics to the default UT tracker; a click argument
 * "key=value" becomes a property of the hit.
 */
public class DefaultStatistic implements Statistic {

    @Override
    public void buttonClicked(String page, String name, String... args) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, name);
        if (args != null) {
            for (String arg : args) {
                // Splits at the first '=' only: "a=b=c" gives key a and value "b=c". A null
                // argument, one without '=', or one that starts with '=' is skipped.
                int i = arg != null ? arg.indexOf('=') : -1;
                if (i > 0) {
                    builder.setProperty(arg.substring(0, i), arg.substring(i + 1));
                }
            }
        }
        // One hit is sent for each click, even when no argument became a property.
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void pageAppear(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity);
    }

    @Override
    public void pageDisAppear(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }

    @Override
    public void updatePageName(Activity activity, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, pageName);
    }

    @Override
    public void updatePageProperties(Activity activity, Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, properties);
    }
}
