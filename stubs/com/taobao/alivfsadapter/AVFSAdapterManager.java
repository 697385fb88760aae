// Stand-in for the AVFS adapter: sets the file caches up under the given application.
package com.taobao.alivfsadapter;

import android.app.Application;

import com.taobao.alivfssdk.cache.AVFSCacheManager;

public class AVFSAdapterManager {
    private static final AVFSAdapterManager INSTANCE = new AVFSAdapterManager();

    public static AVFSAdapterManager f() {
        return INSTANCE;
    }

    /** Sets the caches up for the application. */
    public void a(Application application) {
        if (application != null) {
            AVFSCacheManager.a().setContext(application);
        }
    }
}
