/*
 * Boot service interface with a single grouped boolean lookup that takes a caller-supplied
 * default.
 */
package com.daldafen.lite.module.storage;

import com.daldafen.lite.module.core.boot.IService;

/**
 * 跨进程键值存储服务：group为空时用默认分组
 */
public interface PriviVelService extends IService {
    boolean getBoolean(String group, String key, boolean defaultValue);
}
