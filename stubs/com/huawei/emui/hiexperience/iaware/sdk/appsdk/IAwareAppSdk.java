// Stand-in for Huawei's iAware app SDK (a device service): this host is no EMUI phone, so registering fails and scene notices go nowhere.
package com.huawei.emui.hiexperience.iaware.sdk.appsdk;

public class IAwareAppSdk {

    /** Registers the app with the iAware service; false when the service is absent. */
    public boolean a(String packageName) {
        return false;
    }

    /** Tells the service a scene started (1) or ended (2). */
    public void a(int sceneId, int status) {
    }
}
