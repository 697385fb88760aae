/*
 * Sends a picker click to UT as a control hit of the page, with each "key=value" argument set as a
 * property.
 */
package com.taobao.taopai.business.image.adaptive;

import com.taobao.taopai.business.image.adaptive.stat.Statistic;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

/**
 * Sends the picker's clicks to UT as control hits of the page.
 */
public class UTStatistic implements Statistic {

    @Override
    public void buttonClicked(String page, String name, String... args) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, name);
        if (null != args) {
            for (String arg : args) {
                // A null arg gives index -1, and one with no '=' or starting with '=' gives -1 or
                // 0, so all of these are skipped; "a=b=c" splits at the first '=' into key a and
                // value b=c.
                int i = null != arg ? arg.indexOf('=') : -1;
                if (i > 0) {
                    builder.setProperty(arg.substring(0, i), arg.substring(i + 1));
                }
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
