// Stand-in for the upload service's global settings: it only keeps what the app hands it (there is no upload server).
package com.brinoro.export;

import android.content.Context;

import com.brinoro.portal.UploaderDependencyImpl;

public class UploaderGlobal {
    private static Context context;
    private static int environment;
    private static String appKey;
    private static UploaderDependencyImpl dependency;

    public static void a(Context ctx) {
        context = ctx;
    }

    public static void a(int env, String key) {
        environment = env;
        appKey = key;
    }

    public static void a(UploaderDependencyImpl dep) {
        dependency = dep;
    }
}
