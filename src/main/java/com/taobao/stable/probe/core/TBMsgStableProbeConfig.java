/*
 * Reads the message probe settings from Orange config: link size presets, period and interval
 * numbers, a sampling rate, a user id list and on/off switches. Most getters query the config on
 * every call; only the link size map is parsed once and kept in a static field. The class also
 * holds eight public static node and element flags that start false.
 */
package com.taobao.stable.probe.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.stable.probe.sdk.log.StableProbeLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the message probe settings from the Orange namespace "tb_message_stable_probe". Numeric
 * getters catch only NumberFormatException, except getDaiPatchSize; the boolean switches and
 * getDaiPatchSize catch any Exception.
 */
public class TBMsgStableProbeConfig {

    /**
     * Passed as the default to the dai_link_size lookup: a JSON object mapping a link name to its
     * preset size.
     */
    private static String defaultDaiLinkSizeJson = "{\"Message_Flow.messageFlowBubbles\":10,\"Message_Flow.messageFlow\":10,\"Message_Flow\":50}";

    /**
     * Filled on the first call whose config value is non-empty and reused afterwards, so later
     * config changes are not picked up; while the value is empty it stays null and the lookup is
     * retried on the next call.
     */
    private static Map<String, Integer> daiLinkSizeMap;

    /**
     * 获取单个link长度预设值
     */
    public static int getDaiPatchSize(String patch) {
        // With the default JSON, "Message_Flow" gives 50 and "Message_Flow.messageFlow" gives 10;
        // a key not in the map, or a null map, gives 0.
        try {
            if (daiLinkSizeMap == null) {
                String daiLinkSize = (OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "dai_link_size", defaultDaiLinkSizeJson));
                if (!TextUtils.isEmpty(daiLinkSize)) {
                    daiLinkSizeMap = JSON.parseObject(daiLinkSize, HashMap.class);
                }
            }
            if (daiLinkSizeMap != null && daiLinkSizeMap.containsKey(patch)) {
                // Values are whatever type fastjson produced for the raw HashMap. Unboxing to int
                // here throws if a value is not an Integer; that exception is caught below and
                // gives 0.
                return daiLinkSizeMap.get(patch);
            }
        } catch (Exception e) {
            StableProbeLog.printLog("TBMsgBubbleStableProbeConfig getDAIPatchSize : " + e.getMessage());
            return 0;
        }

        return 0;
    }

    /**
     * traceid周期
     */
    public static int getCreateNodePeriodTime() {
        try {
            // Only a NumberFormatException falls back to 10; an exception from the config call
            // itself propagates to the caller.
            String createNodePeriodTime = (OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "create_node_period_time", "10"));
            int createNodePeriodTimeInt = Integer.parseInt(createNodePeriodTime);
            return createNodePeriodTimeInt;
        } catch (NumberFormatException e) {
            StableProbeLog.printLog("TBMsgBubbleStableProbeConfig getCreateNodePeriodTime : " + e.getMessage());
            return 10;
        }
    }

    /**
     * DAI采样率
     */
    public static int getDaiSampling() {
        try {
            // StableProbeDAIComputer compares this against a value modulo 100, so it acts as a
            // percentage: the default 10 lets through remainders 0 to 9.
            String daiSampling = (OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "dai_sampling", "10"));
            int daiSamplingInt = Integer.parseInt(daiSampling);
            return daiSamplingInt;
        } catch (NumberFormatException e) {
            StableProbeLog.printLog("TBMsgBubbleStableProbeConfig getDAISampling : " + e.getMessage());
            return 10;
        }
    }

    /**
     * 键路储存周期
     */
    public static int getRecordElementPeriodTime() {
        try {
            String recordElementPeriodTime = (OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "record_element_period_time", "10"));
            int recordElementPeriodTimeInt = Integer.parseInt(recordElementPeriodTime);
            return recordElementPeriodTimeInt;
        } catch (NumberFormatException e) {
            StableProbeLog.printLog("TBMsgBubbleStableProbeConfig getRecordElementPeriodTime : " + e.getMessage());
            return 10;
        }
    }

    /**
     * 获取行为监控用户集合
     */
    public static List<String> getUtdidFull() {
        // Falls back to an empty list, not null, when the config is empty or parsing throws.
        List<String> filter = new ArrayList<String>();
        try {
            String utdidFull = (OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "utdid_full", ""));
            if (!TextUtils.isEmpty(utdidFull)) {
                filter = JSON.parseArray(utdidFull, String.class);
            }
            // A fixed id is appended after the parsed ids on every successful read, so a read that
            // does not throw returns at least one entry; a duplicate of it in the config is not
            // removed.
            filter.add("0ec0af89c8e7abcf");
        } catch (Exception e) {
            StableProbeLog.printLog("TBMsgBubbleStableProbeConfig getUtdidFull : " + e.getMessage());
            return filter;
        }
        return filter;
    }

    /**
     * 获取异常检测开关
     *
     * @return 是否检测
     */
    public static boolean isMonitorDAI() {
        String isOpen = "0";
        try {
            // Only the exact value "1" turns the switch on; "true", "yes" or a missing key
            // (default "0") all read as off.
            isOpen = OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "dai_monitor_switch_v2", "0");
            return "1".equalsIgnoreCase(isOpen);
        } catch (Exception e) {
            StableProbeLog.printLog("TBMsgBubbleStableProbeConfig isMonitorDAI : " + e.getMessage());
            return false;
        }
    }

    /**
     * 获取DAI开关
     *
     * @return 是否开启
     */
    public static boolean isOpenDAI() {
        String isOpen = "0";
        try {
            // StableProbeDAIComputer reads this and the other two DAI switches once into static
            // final fields, so a change after that class loads has no effect there.
            isOpen = OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "dai_switch_v2", "0");
            return "1".equalsIgnoreCase(isOpen);
        } catch (Exception e) {
            StableProbeLog.printLog("TBMsgBubbleStableProbeConfig isOpenDAI : " + e.getMessage());
            return false;
        }
    }

    /**
     * 获取DAI学习模型开关
     *
     * @return 是否开启
     */
    public static boolean isOpenDAILearningModel() {
        String isOpen = "0";
        try {
            isOpen = OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "dai_learning_model_switch", "0");
            return "1".equalsIgnoreCase(isOpen);
        } catch (Exception e) {
            StableProbeLog.printLog("TBMsgBubbleStableProbeConfig isMonitorDAI : " + e.getMessage());
            return false;
        }
    }

    /**
     * 获取链路检测总开关
     *
     * @return 是否检测
     */
    public static boolean isStableProbeSwitch() {
        try {
            String isOpen = OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "stable_probe_switch_v2", "0");
            return "1".equalsIgnoreCase(isOpen);
        } catch (Exception e) {
            StableProbeLog.printLog(e.getMessage());
            return false;
        }
    }

    /**
     * 获取元素检查间隔时间
     *
     * @return 间隔时间
     */
    public static int getCheckElementIntervalTime() {
        try {
            // Falls back to 3600000, the same as the config default, when the value is not an
            // integer or exceeds the int range.
            String intervalTime = OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "check_element_interval_time", "3600000");
            int intervalTimeInt = Integer.parseInt(intervalTime);
            return intervalTimeInt;
        } catch (NumberFormatException e) {
            StableProbeLog.printLog("TBMsgBubbleStableProbeConfig getCheckElementIntervalTime : " + e.getMessage());
            return 3600000;
        }
    }

    /**
     * Public mutable flags that start false; no method in this class assigns or reads them.
     */
    public static boolean nodeEnabled;
    public static boolean rootNodeEnabled;
    public static boolean branchNodeEnabled;
    public static boolean leafNodeEnabled;
    public static boolean elementEnabled;
    public static boolean rootElementEnabled;
    public static boolean branchElementEnabled;
    public static boolean leafElementEnabled;
}
