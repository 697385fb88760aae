/*
 * Returns a DefaultTracker, or a do-nothing NullTracker when constructing it throws any Throwable.
 */
package com.taobao.taopai.tracking;

public class TrackerFactory {
    public static Tracker create() {
        try {
            return new DefaultTracker();
        } catch (Throwable e) {
            return new NullTracker();
        }
    }
}
