// Stand-in for the mtop JS bridge registration: a() registers the "MtopWVPlugin" plug-in with the windvane host.
package com.taobao.mtop;

import android.taobao.windvane.jsbridge.WVPluginManager;

public class MtopWVPluginRegister {
    public static void a() {
        WVPluginManager.registerPlugin("MtopWVPlugin", MtopWVPlugin.class);
    }
}
