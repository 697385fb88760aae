/*
 * Reads count-monitor settings from the config center: a switch that turns monitoring off,
 * per-dimension filtering, and per-minute alarm thresholds with a shared fallback. Switch and
 * filter values go with 10000 to SamplingManager, which makes the yes/no decision, while
 * thresholds are parsed as integers. One shared instance is built lazily through Holder.
 */
package com.taobao.message.kit.apmmonitor.business.config;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.toolbox.SamplingManager;
import com.taobao.message.kit.apmmonitor.toolbox.VersionTools;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CTConfiger {

    private Map<String, String> configMap = null;
    private boolean inited;

    private String getConfig(String key, String value) {
        return ConfigManager.getInstance().getConfigCenter().getDataConfig(key, value);
    }

    private static class Holder {
        private static CTConfiger instance = new CTConfiger();
    }

    public static CTConfiger getInstance() {
        return CTConfiger.Holder.instance;
    }

    /**
     * Builds a map of default strings whose keys use the same ctat_, ctf_ and close_ prefixes that
     * the getters below build.
     */
    private void initConfigMap() {
        configMap = new ConcurrentHashMap<>(16);
        configMap.put("ctat_MP_MTOP_RQ", "1");
        configMap.put("ctat_MP_THREAD_CT", "30");
        configMap.put("ctatall", "2");
        configMap.put("close_ctmonitor", "0");
        configMap.put("ctf_DD_LOGIN", "10000");
    }

    private boolean shouldAct(String key, String defaultVlue) {
        return SamplingManager.getInstance().shouldAct(getConfig(key, defaultVlue), 10000);
    }

    public boolean closeCTMonitor() {
        // Versions that VersionTools reports as four-digit read a separate key with default "0";
        // all others read close_ctmonitor with default "10000".
        if (VersionTools.is4DigitsVersion()) {
            return shouldAct("close_4v_ctmonitor", "0");
        }
        return shouldAct("close_ctmonitor", "10000");
    }

    public Integer getAlarmThreshold(String dimen) {
        // Looks up "ctat_" plus the dimension first, e.g. "MP_THREAD_CT" gives
        // "ctat_MP_THREAD_CT"; if that lookup returns null or a non-integer, it falls back to
        // "ctatall", and returns null when neither yields a number, which CTAlarmNode treats as no
        // threshold.
        String value = getConfig("ctat_" + dimen, null);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (Throwable e) {
                MessageLog.e("mmonitors", "getAlarmThreshold parseInt err", e);
            }
        }
        value = getConfig("ctatall", null);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (Throwable e) {
                MessageLog.e("mmonitors", "getAlarmThresholdAll parseInt err", e);
                return null;
            }
        }
        return null;
    }

    private CTConfiger() {
    }

    public boolean isRelease() {
        return !Env.isDebug();
    }

    public boolean shouldFilter(String dimen) {
        return shouldAct("ctf_" + dimen, "0");
    }
}
