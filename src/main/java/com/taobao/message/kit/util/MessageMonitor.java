/*
 * Reports runtime errors and chat load timings. Errors go to the configured runtime-exception
 * handler or, when there is none, to the error log. Load figures are packed as string dimensions
 * and double measures and committed on the calling thread through MsgMonitor under the module
 * "MessagePlatform", at the points MessageLoad, ProfileLoad and ConversationLoad.
 */
package com.taobao.message.kit.util;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息模块的性能打点与运行时错误上报。
 */
public class MessageMonitor {

    private static final String MODULE = "MessagePlatform";

    /** 进入聊天页的时间，由页面写入 */
    public static long startTime;

    public static void submitRTError(MsgRTExceptionInfo exceptionInfo) {
        if (exceptionInfo == null) {
            return;
        }
        if (ConfigManager.getInstance().getRTExceptionHandler() != null) {
            ConfigManager.getInstance().getRTExceptionHandler().onRTException(exceptionInfo);
        } else {
            // With no handler set, the code and stack text are only logged, not reported.
            MessageLog.e("MessageMonitor", "RTError ", exceptionInfo.getmErrCode(), " ", exceptionInfo.getmException());
        }
    }

    public static void commitMessageLoadStat(String type, String entityType, long useTime, long firstOnDataTime, long count) {
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("type", type);
        dimensions.put("entityType", entityType);
        commitLoadStat("MessageLoad", dimensions, useTime, firstOnDataTime, count);
    }

    /**
     * Mind the argument order: here and in commitConversationLoadStat the count comes before the
     * times, but in commitMessageLoadStat it comes last.
     */
    public static void commitLoadProfileStat(String type, long count, long useTime, long firstOnDataTime) {
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("type", type);
        commitLoadStat("ProfileLoad", dimensions, useTime, firstOnDataTime, count);
    }

    public static void commitConversationLoadStat(String type, long count, long useTime, long firstOnDataTime) {
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("type", type);
        commitLoadStat("ConversationLoad", dimensions, useTime, firstOnDataTime, count);
    }

    private static void commitLoadStat(String point, Map<String, String> dimensions, long useTime, long firstOnDataTime, long count) {
        Map<String, Double> measures = new HashMap<>();
        // Times and count are widened to double because the measure map holds only doubles, so a
        // useTime of 120 is sent as 120.0.
        measures.put("useTime", (double) useTime);
        measures.put("firstOnDataTime", (double) firstOnDataTime);
        measures.put("count", (double) count);
        MsgMonitor.commitStat(MODULE, point, dimensions, measures);
    }
}
