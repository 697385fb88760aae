/*
 * Service with three boolean checks for daily, prepare and online environments.
 */
package com.daldafen.lite.module.account.api;

import com.daldafen.lite.module.core.boot.IService;

public interface IEnvService extends IService {
    boolean isDailyEnv();

    boolean isPrepareEnv();

    boolean isOnlineEnv();
}
