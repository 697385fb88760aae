/*
 * Decides whether a log at a given level is written for a module.
 */
package com.daldafen.lite.component.poplayer.track.model;

import java.util.Map;

/**
 * TLog 配置：enable 总开关，level 是写入的最高级别（1 错误、3 信息...），modules 可按模块单独给级别。
 */
public class TrackTLogConfig {
    public boolean enable;
    public int level;
    public Map<String, Integer> modules;

    public boolean getEnableConfig(String module, int logLevel) {
        if (!enable) {
            return false;
        }
        Integer moduleLevel = modules != null && module != null ? modules.get(module) : null;
        // A module's own level overrides the global one: with level 3 and modules {pop:1}, pop
        // writes only level 1 while other modules write up to 3.
        return logLevel <= (moduleLevel != null ? moduleLevel : level);
    }
}
