/*
 * Extends AppProxyActivity only to call RemoteWindmill.remoteInit each time an instance is
 * constructed.
 */
package com.taobao.windmill.bundle.remote;

import com.taobao.windmill.bundle.RemoteWindmill;
import com.taobao.windmill.bundle.alive.AppProxyActivity;

public class RemoteAppProxyActivity extends AppProxyActivity {
    public RemoteAppProxyActivity() {
        RemoteWindmill.remoteInit();
    }
}
