/*
 * Static reporting helpers for chat-page metrics: success and failure rates plus timing statistics
 * sent to MsgAsyncMonitor under the MessageChat module. The timing points are registered when the
 * class is first loaded. Two rate checks pair an arming call with a completion call.
 * rateOperationAreaExpand or rateChatLayerRender clears a flag and posts a timeout on the main
 * thread, and statOperationAreaExpand or statChatLayerRender sets that flag, so the timeout
 * records a failure only if completion has not happened by then. Render timing also needs
 * commitChatLayerRenderTime before statChatLayerRender, and reset clears that start time and all
 * pending timeouts.
 */
package com.taobao.message.chat.page.chat;

import android.os.Handler;
import android.os.Looper;

import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.ApplicationBuildInfo;
import com.taobao.message.kit.util.MsgAsyncMonitor;
import com.taobao.message.kit.util.TimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMonitor {

    public static final String POINT_CHAT_CONFIG_HIT = "hitChatConfig";

    public static final String POINT_OPERATION_AREA_LOAD_RATE = "operationAreaLoadRate";
    public static final String POINT_OPERATION_AREA_LOAD_TIME = "operationAreaLoadTime";
    public static final String POINT_OPERATION_AREA_EXPAND_RATE = "operationAreaExpandRate";
    public static final String POINT_OPERATION_AREA_EXPAND_TIME = "operationAreaExpandTime";

    public static final String POINT_CHAT_LAYER_PARSE_RATE = "chatLayerParseRate";
    public static final String POINT_CHAT_LAYER_PARSE_TIME = "chatLayerParseTime";

    public static final String POINT_CHAT_LAYER_RENDER_RATE = "chatLayerRenderRate";
    public static final String POINT_CHAT_LAYER_RENDER_TIME = "chatLayerRenderTime";

    public static final String MODULE_CHAT = "MessageChat";

    public static final String MEA_TIME = "time";

    public static final String DIM_WEEX_URL = "weexUrl";

    public static final String DIM_TARGET_TYPE = "targetType";

    public static final String DIM_BIZ_TYPE = "bizType";

    public static final String DIM_APP_VERSION = "appVersion";

    public static final String DIM_EXPECT_TIME = "expectTime";

    static {
        // Runs once at class initialisation through MsgAsyncMonitor's async path, so callers never
        // call register themselves.
        MsgAsyncMonitor.doAsync(new BaseRunnable() {
            @Override
            public void execute() {
                register();
            }
        });
    }

    /**
     * Registers the four timing points. The load and parse points carry bizType, targetType and
     * appVersion (plus weexUrl for the operation area). The expand and render points reuse the
     * same lists with expectTime appended, so each carries one more dimension. Rate points are not
     * registered here.
     */
    public static void register() {
        List<String> op1Dimensions = new ArrayList<>(3);
        op1Dimensions.add(DIM_BIZ_TYPE);
        op1Dimensions.add(DIM_TARGET_TYPE);
        op1Dimensions.add(DIM_WEEX_URL);
        op1Dimensions.add(DIM_APP_VERSION);
        List<String> measures = new ArrayList<>(1);
        measures.add(MEA_TIME);
        MsgAsyncMonitor.register(MODULE_CHAT, POINT_OPERATION_AREA_LOAD_TIME, op1Dimensions, measures);
        // Adding to the list after the first registration gives the expand point the four
        // dimensions above plus expectTime.
        op1Dimensions.add(DIM_EXPECT_TIME);
        MsgAsyncMonitor.register(MODULE_CHAT, POINT_OPERATION_AREA_EXPAND_TIME, op1Dimensions, measures);

        List<String> op2Dimensions = new ArrayList<>(2);
        op2Dimensions.add(DIM_BIZ_TYPE);
        op2Dimensions.add(DIM_TARGET_TYPE);
        op2Dimensions.add(DIM_APP_VERSION);
        List<String> measures2 = new ArrayList<>(1);
        measures2.add(MEA_TIME);
        MsgAsyncMonitor.register(MODULE_CHAT, POINT_CHAT_LAYER_PARSE_TIME, op2Dimensions, measures2);
        op2Dimensions.add(DIM_EXPECT_TIME);
        MsgAsyncMonitor.register(MODULE_CHAT, POINT_CHAT_LAYER_RENDER_TIME, op2Dimensions, measures2);
    }

    /**
     * Completion flags for the two timeouts: 0 means still waiting and 1 means done. They and the
     * render start time are plain statics shared by every chat page.
     */
    private static int sFlag = 0;
    private static long sChatLayerRenderStartTime = 0;
    private static int cFlag = 0;
    /**
     * Bound to the main looper, so timeout checks run on the UI thread; reset removes every
     * pending one.
     */
    private static Handler sSafeHandler = new Handler(Looper.getMainLooper());

    /**
     * Clears the render start time, so a later statChatLayerRender reports nothing until
     * commitChatLayerRenderTime runs again. It also drops all pending timeouts.
     */
    public static void reset() {
        sChatLayerRenderStartTime = 0;
        sSafeHandler.removeCallbacksAndMessages(null);
    }

    public static void successChatConfigHit() {
        MsgAsyncMonitor.commitSuccess(MODULE_CHAT, POINT_CHAT_CONFIG_HIT);
    }

    public static void failChatConfigHit(String weexUrl, String errorMsg) {
        MsgAsyncMonitor.commitFail(MODULE_CHAT, POINT_CHAT_CONFIG_HIT, weexUrl, errorMsg);
    }

    public static void successOperationAreaLoad(String weexUrl) {
        MsgAsyncMonitor.commitSuccess(MODULE_CHAT, POINT_OPERATION_AREA_LOAD_RATE, weexUrl);
    }

    public static void failOperationAreaLoad(String weexUrl, String errorMsg) {
        MsgAsyncMonitor.commitFail(MODULE_CHAT, POINT_OPERATION_AREA_LOAD_RATE, weexUrl, errorMsg);
    }

    /**
     * Arms the expand timeout. The delay comes from the operationAreaEV config, 5000 ms by
     * default. A non-numeric value throws NumberFormatException, which is caught and leaves no
     * timeout armed. With 8000, for example, a timeOut failure tagged with configVersion is
     * recorded 8 s later unless statOperationAreaExpand ran first. A second call clears the flag
     * again while the first timer is still pending.
     */
    public static void rateOperationAreaExpand(final int configVersion) {
        sFlag = 0;
        try {
            int delay = Integer.valueOf(ConfigCenterManager.getBusinessConfig("operationAreaEV", String.valueOf(5 * 1000)));
            sSafeHandler.postDelayed(() -> {
                if (sFlag == 0) {
                    MsgAsyncMonitor.commitFail(MODULE_CHAT, POINT_OPERATION_AREA_EXPAND_RATE, String.valueOf(configVersion), "timeOut");
                }
            }, delay);
        } catch (NumberFormatException e) {

        }
    }

    public static void commitOperationAreaExpandEnd() {
        sFlag = 1;
    }

    public static void statOperationAreaLoad(int bizType, String targetType, String weexUrl, long startTime) {
        // Cost is now minus the caller's startTime; for example, a start of 1000 and a now of 1350
        // record 350. startTime must come from the same TimeStamp clock.
        long cost = TimeStamp.getCurrentTimeStamp() - startTime;
        Map<String, String> dimension = new HashMap<>(3);
        dimension.put(DIM_BIZ_TYPE, String.valueOf(bizType));
        dimension.put(DIM_TARGET_TYPE, targetType);
        dimension.put(DIM_WEEX_URL, weexUrl);
        dimension.put(DIM_APP_VERSION, String.valueOf(ApplicationBuildInfo.getVersionCode()));
        Map<String, Double> measure = new HashMap<>(1);
        measure.put(MEA_TIME, (double) cost);
        MsgAsyncMonitor.commitStat(MODULE_CHAT, POINT_OPERATION_AREA_LOAD_TIME, dimension, measure);
    }

    public static void statOperationAreaExpand(int bizType, String targetType, String weexUrl, long startTime) {
        // Setting the flag first stops a still-pending timeout from also reporting a failure.
        commitOperationAreaExpandEnd();
        long cost = TimeStamp.getCurrentTimeStamp() - startTime;
        Map<String, String> dimension = new HashMap<>(3);
        dimension.put(DIM_BIZ_TYPE, String.valueOf(bizType));
        dimension.put(DIM_TARGET_TYPE, targetType);
        dimension.put(DIM_WEEX_URL, weexUrl);
        dimension.put(DIM_APP_VERSION, String.valueOf(ApplicationBuildInfo.getVersionCode()));
        // expectTime reports the same configured threshold the timeout used, as a string.
        dimension.put(DIM_EXPECT_TIME, ConfigCenterManager.getBusinessConfig("operationAreaEV", String.valueOf(5 * 1000)));
        Map<String, Double> measure = new HashMap<>(1);
        measure.put(MEA_TIME, (double) cost);
        MsgAsyncMonitor.commitSuccess(MODULE_CHAT, POINT_OPERATION_AREA_EXPAND_RATE);
        MsgAsyncMonitor.commitStat(MODULE_CHAT, POINT_OPERATION_AREA_EXPAND_TIME, dimension, measure);
    }

    public static void successChatLayerParse() {
        MsgAsyncMonitor.commitSuccess(MODULE_CHAT, POINT_CHAT_LAYER_PARSE_RATE);
    }

    public static void failChatLayerParse(String targetType, String errorMsg) {
        MsgAsyncMonitor.commitFail(MODULE_CHAT, POINT_CHAT_LAYER_PARSE_RATE,  targetType, errorMsg);
        // A parse failure is also counted as a render failure.
        failChatLayerRender(targetType, errorMsg);
    }

    public static void statChatLayerParse(int bizType, String targetType, long startTime) {
        Map<String, String> dimension = new HashMap<>(3);
        dimension.put(DIM_BIZ_TYPE, String.valueOf(bizType));
        dimension.put(DIM_TARGET_TYPE, targetType);
        dimension.put(DIM_APP_VERSION, String.valueOf(ApplicationBuildInfo.getVersionCode()));
        Map<String, Double> measure = new HashMap<>(1);
        // startTime is stored as the time measure as given, with no subtraction, and a parse
        // success is counted after the stat.
        measure.put(MEA_TIME, (double) startTime);
        MsgAsyncMonitor.commitStat(MODULE_CHAT, POINT_CHAT_LAYER_PARSE_TIME, dimension, measure);
        successChatLayerParse();
    }


    /**
     * Records the render start. It must precede statChatLayerRender, which reports only when this
     * value is above 0.
     */
    public static void commitChatLayerRenderTime(long time) {
        sChatLayerRenderStartTime = time;
    }

    public static void commitChatLayerRenderEnd() {
        cFlag = 1;
    }

    public static void statChatLayerRender(int bizType, String targetType) {
        // A start time of 0 (never set, or cleared by reset) makes this a no-op: no stat and no
        // success are recorded.
        if (sChatLayerRenderStartTime > 0) {
            commitChatLayerRenderEnd();
            // For example, a start of 5000 and a now of 6200 give a cost of 1200. expectTime here
            // defaults to 2000 from chatLayerEV.
            long cost = TimeStamp.getCurrentTimeStamp() - sChatLayerRenderStartTime;
            Map<String, String> dimension = new HashMap<>(4);
            dimension.put(DIM_BIZ_TYPE, String.valueOf(bizType));
            dimension.put(DIM_TARGET_TYPE, targetType);
            dimension.put(DIM_APP_VERSION, String.valueOf(ApplicationBuildInfo.getVersionCode()));
            dimension.put(DIM_EXPECT_TIME, ConfigCenterManager.getBusinessConfig("chatLayerEV", String.valueOf(2 * 1000)));
            Map<String, Double> measure = new HashMap<>(1);
            measure.put(MEA_TIME, (double) cost);
            MsgAsyncMonitor.commitStat(MODULE_CHAT, POINT_CHAT_LAYER_RENDER_TIME, dimension, measure);
            successChatLayerRender();
        }
    }

    public static void successChatLayerRender() {
        MsgAsyncMonitor.commitSuccess(MODULE_CHAT, POINT_CHAT_LAYER_RENDER_RATE);
    }

    public static void failChatLayerRender(String targetType, String errorMsg) {
        MsgAsyncMonitor.commitFail(MODULE_CHAT, POINT_CHAT_LAYER_RENDER_RATE, targetType, errorMsg);
    }

    /**
     * Same scheme as rateOperationAreaExpand, but using cFlag and the chatLayerEV config, with a
     * default of 3000 ms here. On timeout the failure is reported with configVersion in the
     * target-type slot.
     */
    public static void rateChatLayerRender(final int configVersion) {
        cFlag = 0;
        try {
            int delay = Integer.valueOf(ConfigCenterManager.getBusinessConfig("chatLayerEV", String.valueOf(3 * 1000)));
            sSafeHandler.postDelayed(() -> {
                if (cFlag == 0) {
                    failChatLayerRender(String.valueOf(configVersion), "timeOut");
                }
            }, delay);
        } catch (NumberFormatException e) {

        }
    }
}
