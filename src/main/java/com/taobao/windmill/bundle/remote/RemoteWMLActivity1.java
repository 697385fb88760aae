/*
 * Extends WMLActivityX and calls RemoteWindmill.remoteInit whenever an instance is constructed,
 * before its lifecycle callbacks run.
 */
package com.taobao.windmill.bundle.remote;

import com.taobao.windmill.bundle.RemoteWindmill;
import com.taobao.windmill.bundle.alive.WMLActivityX;

public class RemoteWMLActivity1 extends WMLActivityX {
    public RemoteWMLActivity1() {
        RemoteWindmill.remoteInit();
    }
}
