/*
 * Debug-only timing that logs, for each call, the milliseconds since the previous call on the same
 * context map, then stores the current time there.
 */
package com.taobao.message.datasdk.kit.fulllink;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

public class FullLinkStatistic {

    private static final String TIME_STAMP = "time_stamp";
    /**
     * The -1 sentinel means no earlier timestamp is stored in the context.
     */
    private static long DEFAULT_TIMESTAMP = -1L;
    public static final String TAG = "com.taobao.message.datasdk.kit.fulllink.FullLinkStatistic";

    public static void statistic(String message, Map<String, Object> context) {
        if(!Env.isDebug()){
            return;
        }
        if(context == null){
            return;
        }
        // Example: a first call finds no "time_stamp", logs nothing and stores now; a call 40 ms
        // later logs "<message> time = 40".
        long time = ValueUtil.getLong(context, TIME_STAMP, DEFAULT_TIMESTAMP);
        long now = System.currentTimeMillis();
        if (time != DEFAULT_TIMESTAMP) {
            MessageLog.e(TAG, String.format("%s time = %d", message, now - time));
        }
        context.put(TIME_STAMP, now);
    }

    /**
     * Runs statistic on the single worker thread, so the timing uses when the task runs, not when
     * it was queued.
     */
    public static void statisticSingleThread(final String message, final Map<String, Object> context) {
        FullLinkSinglePool.execute(new Runnable() {
            @Override
            public void run() {
                statistic(message, context);
            }
        });
    }
}
