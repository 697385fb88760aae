package com.taobao.message.kit.ab.api;

import java.util.Map;

/**
 * 处理器
 *
 */
public interface IProcessor {

    /**
     * 处理
     * @param bizScene 业务场景
     * @param key key
     * @param name name
     * @param data data
     */
    void process(String bizScene, String key, String name, Map<String, String> data);
}
