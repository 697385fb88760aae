/*
 * One method serves every module and event, so implementations must tell calls apart by the module
 * class and the event string.
 */
package com.taobao.message.datasdk.kit.provider.init;

import com.taobao.message.datasdk.kit.provider.init.adapter.IModuleInitAdapter;

import java.util.Map;

/**
 * 模块初始化/重建过程的回调：哪个模块（init adapter 的类）、什么事件（如 "BEGIN_REBASE"）、附带参数
 */
public interface InitLifeCallback {
    void callback(Class<? extends IModuleInitAdapter> module, String event, Map<String, Object> params);
}
