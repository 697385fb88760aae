/*
 * Supplies the host's TTID, debug flag and Application object to the library.
 */
package com.taobao.message.zhouyi;

import android.app.Application;

/**
 * IZyConfiguration
 *
 */
public interface IZyConfiguration {
    String getTTID();
    boolean isDebug();
    Application getApplication();
}
