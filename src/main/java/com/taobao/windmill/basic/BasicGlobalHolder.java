package com.taobao.windmill.basic;

import android.content.Context;

/**
 * Holds the application context for the container's code that has no context at hand.
 */
public class BasicGlobalHolder {

    private static Context sContext;

    public static void initContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
