/*
 * Boot service contract with two update entry points: setup and a check.
 */
package com.daldafen.lite.module.update.library;

import com.daldafen.lite.module.core.boot.IService;

/**
 * 检查并升级服务
 */
public interface ICheckAndUpdateService extends IService {

    void checkUpdate();

    void initUpdate();
}
