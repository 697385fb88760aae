package com.taobao.message.kit.provider;

/**
 * Description : 提供打印nb日志的开关
 */
public interface INBSamplingProvider {
    /**
     * 是否需要输出nb日志
     * @param methodName 调用方法名
     * @param serviceName 调用服务名
     * @param isNotify method/service类型, 高频调用对应notify模式, 低频调用为默认request模式,
     * @param actionName 动作名
     * @return
     */
    boolean hit(String methodName, String serviceName, boolean isNotify, String actionName);

    /**
     * Sampling check keyed only by a class or instance name.
     */
    boolean hit(String classOrInstanceName);
}
