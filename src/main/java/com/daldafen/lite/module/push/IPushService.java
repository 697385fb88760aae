/*
 * Contract for turning push registration on and off for the app.
 */
package com.daldafen.lite.module.push;

public interface IPushService {
    void registerPush();

    void unRegisterPush();
}
