/*
 * Entry point that hooks a new stats reporter into ZCacheModuleManager and then registers the APM
 * activation listener.
 */
package com.taobao.zcache.intelligent;

import com.taobao.zcache.ZCacheModuleManager;

/**
 * 预加载以及智能离线包相关接口
 */
public class ZIntelligent {

    /**
     * 初始化智能包能力
     */
    public static void init() {
        // 注册离线包信息提交监听器
        ZCacheModuleManager.registerIntelligent(new IntelligentStatsReporter());

        ApmBridge.registerApmListener();
    }
}
