/*
 * Reads the message bubble probe settings from the Orange namespace
 * tb_message_bubble_stable_probe. Each getter queries the config on every call, with nothing
 * cached, and turns any failure into a fallback value after logging it.
 */
package com.taobao.stable.probe.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.stable.probe.sdk.log.StableProbeLog;

import java.util.ArrayList;
import java.util.List;

public class TBMsgBubbleStableProbeConfig {

    /**
     * 获取消息气泡采样时间
     */
    public static int getMsgBubbleSamplingInterval() {
        // This is the fallback for both the config default and a parse failure, so a value like
        // "2s" also yields 2000.
        int msgBubbleSampling = 2000;
        try {
            String bubbleSamplingInterval = (OrangeConfig.getInstance().getConfig("tb_message_bubble_stable_probe", "message_bubble_analysis_interval_time", "2000"));
            msgBubbleSampling = Integer.parseInt(bubbleSamplingInterval);
        } catch (Exception e) {
            StableProbeLog.printLog("TBMsgBubbleStableProbeConfig getMsgBubbleSampling : " + e.getMessage());
            return msgBubbleSampling;
        }
        return msgBubbleSampling;
    }

    /**
     * 获取消息气泡采样过滤列表
     */
    public static List<String> getMsgBubbleFilter() {
        // Stays the empty list when the config value is empty or when parsing throws, since the
        // assignment only happens on a successful parse.
        List<String> filter = new ArrayList<String>();
        try {
            String messageBubbleFilter = (OrangeConfig.getInstance().getConfig("tb_message_bubble_stable_probe", "message_bubble_filter", ""));
            if (!TextUtils.isEmpty(messageBubbleFilter)) {
                filter = JSON.parseArray(messageBubbleFilter, String.class);
            }
        } catch (Exception e) {
            StableProbeLog.printLog("TBMsgBubbleStableProbeConfig getMsgBubbleFilter : " + e.getMessage());
            return filter;
        }
        return filter;
    }

    /**
     * 密集trace量控制
     */
    public static int getMsgBubbleSampling() {
        // The config default is "9", but a value that does not parse, such as "abc", returns this
        // 0 instead of 9.
        int msgBubbleSampling = 0;
        try {
            String bubbleSampling = (OrangeConfig.getInstance().getConfig("tb_message_bubble_stable_probe", "message_bubble_sampling", "9"));
            msgBubbleSampling = Integer.parseInt(bubbleSampling);
        } catch (Exception e) {
            StableProbeLog.printLog("TBMsgBubbleStableProbeConfig getMsgBubbleSampling : " + e.getMessage());
            return msgBubbleSampling;
        }
        return msgBubbleSampling;
    }
}
