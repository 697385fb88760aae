package com.taobao.message.kit.provider;

/**
 * Description : IConfigCenter
 */
public interface IConfigCenter {

    /**
     * getDownGradeConfig
     * @param scene
     * @param key
     * @return
     */
    String getDownGradeConfig(String scene, String key);

    /**
     * getBusinessConfig
     * @param scene
     * @param key
     * @return
     */
    String getBusinessConfig(String scene, String key);

    /**
     * getContainerConfig
     * @param scene
     * @param key
     * @return
     */
    String getContainerConfig(String scene, String key);

    /**
     * 获取数据相关配置
     * @param scene
     * @param key
     * @return
     */
    String getDataConfig(String scene, String key);
}
