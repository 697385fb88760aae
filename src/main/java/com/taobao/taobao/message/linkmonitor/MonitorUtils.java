package com.taobao.taobao.message.linkmonitor;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a failed step of a messaging link to the monitor, with the channel type, the user and
 * any extra arguments as the value.
 */
public class MonitorUtils {

    private static final String TAG = "MonitorUtils";

    public static void reportError(String module, String type, String userId, String point, String errorCode, String errorMsg, Map<String, Object> ext) {
        Map<String, Object> args = new HashMap<>();
        if (ext != null) {
            args.putAll(ext);
        }
        args.put("type", type);
        args.put("userId", userId);
        String value = JSON.toJSONString(args);
        MessageLog.e(TAG, module + ":" + point + ":" + errorCode + ":" + errorMsg + ":" + value);
        MsgMonitor.commitFail(module, point, value, errorCode, errorMsg);
    }

    /**
     * Reports a failed step with its own value, or, without one, the extra arguments as the value.
     */
    public static void commitFail(String module, String point, String value, String errorCode, String errorMsg, Map<String, Object> ext) {
        String reported = value != null ? value : JSON.toJSONString(ext == null ? new HashMap<String, Object>() : ext);
        MessageLog.e(TAG, module + ":" + point + ":" + errorCode + ":" + errorMsg + ":" + reported);
        MsgMonitor.commitFail(module, point, reported, errorCode, errorMsg);
    }
}
