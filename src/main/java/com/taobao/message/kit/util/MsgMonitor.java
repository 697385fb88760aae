/*
 * A static front over the MonitorProvider that ConfigManager holds: each call fetches the provider
 * anew and forwards its arguments when one is set, and otherwise does nothing. Points reported
 * before a provider is configured are therefore lost. Calls run on the caller's thread;
 * MsgAsyncMonitor moves them to the background.
 */
package com.taobao.message.kit.util;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorProvider;

import java.util.List;
import java.util.Map;

/**
 * 打点的静态入口，交给配置的 MonitorProvider；没有配置时丢弃。
 */
public class MsgMonitor {

    private static MonitorProvider provider() {
        return ConfigManager.getInstance().getMonitorAdapter();
    }

    public static void register(String module, String monitorPoint, List<String> dimensions, List<String> measures) {
        if (provider() != null) {
            // The provider's register takes the measures before the dimensions, so the two lists
            // change places here.
            provider().register(module, monitorPoint, measures, dimensions);
        }
    }

    public static void commitSuccess(String module, String monitorPoint) {
        if (provider() != null) {
            provider().commitSuccess(module, monitorPoint);
        }
    }

    /**
     * The value is passed on as given; nothing here parses or checks it.
     */
    public static void commitSuccess(String module, String monitorPoint, String value) {
        if (provider() != null) {
            provider().commitSuccess(module, monitorPoint, value);
        }
    }

    public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
        if (provider() != null) {
            provider().commitFail(module, monitorPoint, errorCode, errorMsg);
        }
    }

    public static void commitFail(String module, String monitorPoint, String value, String errorCode, String errorMsg) {
        if (provider() != null) {
            // This overload puts the value ahead of the error code and message, as in ("m", "p",
            // "42", "E1", "timeout").
            provider().commitFail(module, monitorPoint, value, errorCode, errorMsg);
        }
    }

    public static void commitCount(String module, String monitorPoint, double value) {
        if (provider() != null) {
            provider().commitCount(module, monitorPoint, value);
        }
    }

    public static void commitCount(String module, String monitorPoint, String dimension, double value) {
        if (provider() != null) {
            provider().commitCount(module, monitorPoint, dimension, value);
        }
    }

    public static void commitStat(String module, String monitorPoint, Map<String, String> dimensions, Map<String, Double> measures) {
        if (provider() != null) {
            // Dimensions and measures go to the provider as the same map objects the caller built.
            provider().commitStat(module, monitorPoint, dimensions, measures);
        }
    }
}
