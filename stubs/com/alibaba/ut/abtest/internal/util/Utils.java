// Stand-in for the UT A/B test SDK's helpers: the running Application.
package com.alibaba.ut.abtest.internal.util;

import android.app.Application;

import com.taobao.tao.Globals;

public class Utils {
    public static Application getApplication() {
        return Globals.getApplication();
    }
}
