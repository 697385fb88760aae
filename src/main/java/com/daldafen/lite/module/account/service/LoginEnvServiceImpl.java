/*
 * Reports the login environment from the integer stored under SWITCH_ENV_KEY: 0 means online, 1
 * prepare and 2 daily. A missing key reads as 0 and counts as online. A missing storage service or
 * any other stored value makes all three methods return false.
 */
package com.daldafen.lite.module.account.service;

import com.daldafen.lite.core.base.library.IStorageService;
import com.daldafen.lite.module.account.api.IEnvService;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class LoginEnvServiceImpl implements IEnvService {

    @Override
    public boolean isOnlineEnv() {
        IStorageService storageService = ServiceManager.getService(IStorageService.class);
        return storageService != null && storageService.getInt("SWITCH_ENV_KEY", 0) == 0;
    }

    @Override
    public boolean isPrepareEnv() {
        IStorageService storageService = ServiceManager.getService(IStorageService.class);
        return storageService != null && storageService.getInt("SWITCH_ENV_KEY", 0) == 1;
    }

    @Override
    public boolean isDailyEnv() {
        IStorageService storageService = ServiceManager.getService(IStorageService.class);
        return storageService != null && storageService.getInt("SWITCH_ENV_KEY", 0) == 2;
    }
}
