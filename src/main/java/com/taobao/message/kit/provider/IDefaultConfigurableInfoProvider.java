package com.taobao.message.kit.provider;

/**
 * Description : IDefaultConfigurableInfoProvider
 */
public interface IDefaultConfigurableInfoProvider {

    /**
     * 获取config
     * @param systemId
     * @param key
     * @param <T>
     * @return
     */
     <T> T getConfig(String systemId, String key);
}
