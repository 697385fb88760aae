/*
 * Modes an app can run in: ONLINE, PREVIEW, ONLINE_PLUS or DEBUG.
 */
package com.taobao.windmill.bundle.container.core;

public enum RunMode {
    ONLINE(),
    PREVIEW(),
    ONLINE_PLUS(),
    DEBUG()
}
