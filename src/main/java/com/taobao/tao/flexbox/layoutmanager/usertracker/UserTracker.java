/*
 * Passes click and exposure events of page nodes to the tracker adapter, merging the two comma
 * separated argument strings into one array. Both methods send nothing when no tracker is
 * registered or the event name is null.
 */
package com.taobao.tao.flexbox.layoutmanager.usertracker;

import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ITracker;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Sends the click and exposure events of page nodes through the tracker adapter. "args" and
 * "argsEx" are comma separated "key=value" lists; an exposure is the custom event 2201.
 */
public class UserTracker {
    private static final int EXPOSURE_EVENT_ID = 2201;

    public static void trackClick(String pageName, String name, String args, String nextPage, String argsEx) {
        ITracker tracker = AdapterFactory.getInstance().getTracker();
        if (tracker == null || name == null) {
            return;
        }
        String[] all = join(args, argsEx);
        // The next page value is handed to the tracker as "spm-url" before the click is reported.
        if (!TextUtils.isEmpty(nextPage)) {
            java.util.HashMap<String, String> next = new java.util.HashMap<>();
            next.put("spm-url", nextPage);
            tracker.updateNextPageProperties(next);
        }
        tracker.buttonClicked(pageName, name, all);
    }

    public static void trackExposure(String pageName, String name, String args, String argsEx) {
        ITracker tracker = AdapterFactory.getInstance().getTracker();
        if (tracker == null || name == null) {
            return;
        }
        tracker.commitEvent(pageName, EXPOSURE_EVENT_ID, name, null, null, join(args, argsEx));
    }

    /**
     * Splits each non-empty string at commas and appends args, then argsEx: "a=1,b=2" and "c=3"
     * give ["a=1","b=2","c=3"]. Both empty gives an empty array, and a trailing comma adds no
     * empty entry.
     */
    private static String[] join(String args, String argsEx) {
        ArrayList<String> all = new ArrayList<>();
        if (!TextUtils.isEmpty(args)) {
            Collections.addAll(all, args.split(","));
        }
        if (!TextUtils.isEmpty(argsEx)) {
            Collections.addAll(all, argsEx.split(","));
        }
        return all.toArray(new String[0]);
    }
}
