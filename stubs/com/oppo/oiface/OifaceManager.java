// Stand-in for OPPO's oiface SDK (a device service): this host is no OPPO phone, so there is no version, requests are refused and no status is reported.
package com.oppo.oiface;

public class OifaceManager {
    private static final OifaceManager INSTANCE = new OifaceManager();

    public static OifaceManager b() {
        return INSTANCE;
    }

    /** The service version; empty when the service is absent. */
    public String a() {
        return "";
    }

    /** Applies a resource request (JSON); false when refused. */
    public boolean a(String json) {
        return false;
    }

    /** Sends a scene notice (JSON); false when refused. */
    public boolean b(String json) {
        return false;
    }

    /** Asks for the system status. */
    public void a(CallBack callBack) {
    }
}
