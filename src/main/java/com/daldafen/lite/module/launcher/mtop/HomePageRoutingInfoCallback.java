/*
 * Generic single-method callback that receives the routing result, which may be null.
 */
package com.daldafen.lite.module.launcher.mtop;

public interface HomePageRoutingInfoCallback<T> {

    void onResult(T url);
}
