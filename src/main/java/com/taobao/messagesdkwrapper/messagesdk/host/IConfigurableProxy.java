package com.taobao.messagesdkwrapper.messagesdk.host;

import android.support.annotation.Keep;

/**
 * 融合配置中心代理类
 */
@Keep
public interface IConfigurableProxy {
    /**
     * 获取配置的数据
     *
     * @param namespace 命名空间
     * @param key       配置的key
     * @param def       默认值
     */
    String getConfig(String namespace, String key, String def);

    /**
     * 是否开启开关
     *
     * @param namespace    命名空间
     * @param key          配置的key
     * @param gray_described 延迟秒
     */
    boolean getOnOffConfig(String namespace, String key, long gray_described);

    /**
     * 设置监听器
     *
     * @param key      配置的key
     * @param listener 配置更新回调
     */
    void setConfigListener(String key, IConfigurableListener listener);

    /**
     * 移除所有的监听器
     */
    void removeAllListener();


}
