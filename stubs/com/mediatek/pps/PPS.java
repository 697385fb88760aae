// Stand-in for MediaTek's performance service (a device service): this host has none, so init fails and no resource is granted.
package com.mediatek.pps;

import android.content.Context;

public class PPS {

    /** Returns a negative code when the service is absent. */
    public static int init(Context context, boolean debug) {
        return -1;
    }

    /** Returns the handle of the granted resource, or null. */
    public static String requireResource(Resource resource) {
        return null;
    }

    public static void releaseResource(String handle) {
    }

    public static void recycle() {
    }

    /** A resource level asked for a time. */
    public static class Resource {
        final int level;
        final int timeout;

        Resource(int level, int timeout) {
            this.level = level;
            this.timeout = timeout;
        }
    }
}
