/*
 * Interface for reading application identity, build, channel and process facts from one service;
 * updateEnvironment is its only mutator and takes the same int form that getEnvironment returns.
 */
package com.daldafen.lite.core.base.library;

import android.app.Application;

import com.daldafen.lite.module.core.boot.IService;

/**
 * Service provided by core-base module, consumed by other modules.
 *
 */
public interface IAppContextInfoService extends IService {

    /**
     * Returned as an int, not as an Env value.
     */
    int getEnvironment();

    Application getApplication();

    String getChannelId();

    String getAppkey();

    String getAlipaySsoDesKey();

    String getAppGroup();

    String getTTID();

    String getAppPackageName();

    String getAppMtlArtifactId();

    boolean isDebug();

    void updateEnvironment(int env);

    String getAppUserAgent();

    String getAppBuildIdentity();

    // 版本名字
    String getVersionName();

    // 获取当前进程名
    String getProcessName();

    boolean isMainProcess();

    int getVersionCode();

    String getOldLauncApp();

    String getNewLauncApp();

}
