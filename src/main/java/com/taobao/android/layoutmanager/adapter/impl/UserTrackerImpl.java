/*
 * Forwards the engine's tracking calls to the UT default tracker and the TBS API. Only
 * updatePageProperties reshapes its input, turning object values into strings before passing them
 * on.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ITracker;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's tracking on the app's user tracker.
 */
public class UserTrackerImpl implements ITracker {
    @Override
    public void updatePageName(Object page, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(page, pageName);
    }

    @Override
    public void updatePageProperties(Object page, Map<String, Object> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, toStrings(properties));
    }

    @Override
    public void pageAppear(Object page, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(page, pageName);
    }

    @Override
    public void updateNextPageProperties(Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
    }

    @Override
    public void buttonClicked(String pageName, String clickName, String... args) {
        // Clicks are reported as button controls on the given page, with args passed through
        // unchanged.
        TBS.Adv.ctrlClickedOnPage(pageName, CT.Button, clickName, args);
    }

    @Override
    public void commitEvent(String pageName, int eventId, Object arg1, Object arg2, Object arg3, String... args) {
        TBS.Ext.commitEvent(pageName, eventId, arg1, arg2, arg3, args);
    }

    /**
     * Converts each value with String.valueOf and keeps null values as null, e.g. {"count": 3,
     * "tag": null} becomes {"count": "3", "tag": null}; a null map throws NullPointerException at
     * entrySet.
     */
    private static Map<String, String> toStrings(Map<String, Object> properties) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            map.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return map;
    }
}
