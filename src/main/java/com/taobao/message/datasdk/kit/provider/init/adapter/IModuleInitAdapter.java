package com.taobao.message.datasdk.kit.provider.init.adapter;

import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;

/**
 * 注入初始化阶段适配器
 */

public interface IModuleInitAdapter {
    /**
     * get module name
     */
    String getModuleName();
    /**
     * 触发子模块inject
     */
    void inject();

    /**
     * 是否需要强制重新初始化
     */
    boolean needForceRebase();
    /**
     * 触发子模块init
     */
    boolean init(InitLifeCallback initLifeCallback);

    /**
     * 触发子模块rebase
     */
    boolean rebase(InitLifeCallback initLifeCallback);
}
