/*
 * Gives chat code a sampling-based switch for rich media and an error log entry for messages shown
 * in degraded form, carrying the caller's tag, the message and the current call stack.
 */
package com.taobao.message.chat.util;

import android.util.Log;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.MessageLog;

/**
 * @desc: // 消息降级工具类
 */
public class DegradeUtil {
    public static boolean isOpenRichMedia() {
        return ConfigurableInfoManager.getInstance().isSamplingRate("mpm_data_switch", "richMediaSwitch",0);
    }

    /**
     * 打印消息被降级的日志
     *
     * @param messageVO
     * @param className
     * @param objects
     */
    public static void logDegrade(MessageVO messageVO, String className, Object... objects) {
        try {
            // A new Throwable is created only to capture the caller's stack trace; any Throwable
            // raised while building or writing the entry is caught below, so logging does not
            // propagate errors to the caller.
            MessageLog.e("DegradeView", "tag:" + className + " 消息被降级" + "  message is: " + "messageVO = [" + messageVO + "]"
                    + "called with: " + Log.getStackTraceString(new Throwable()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
