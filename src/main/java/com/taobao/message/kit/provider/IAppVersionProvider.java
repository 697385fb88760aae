package com.taobao.message.kit.provider;

/**
 * Description : IAppVersionProvider
 */
public interface IAppVersionProvider {
    /**
     * 是否为测试版本
     * @return
     */
    boolean isTestVersion();
}
