/*
 * Reports chat-page timing and success or failure metrics through MsgAsyncMonitor for four stages:
 * operation-area load, operation-area expand, chat-layer parse and chat-layer render. register()
 * declares which dimensions and measure each timing point carries. The stat methods work out
 * elapsed time and commit it with those dimensions, while the success and fail methods commit the
 * rate points. Timeouts for expand and render use a pair of calls: a rate method clears a static
 * flag and posts a delayed check on the main thread. The matching stat method sets the flag first,
 * so "timeOut" is committed only if the stat call does not arrive within the configured delay.
 * reset() clears the render start time and cancels the pending checks.
 */
package com.taobao.message.chatbiz;

import android.os.Looper;
import android.taobao.util.SafeHandler;

import com.taobao.message.biz.init.ApplicationBuildInfo;
import com.taobao.message.kit.InitUIService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.MsgAsyncMonitor;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.util.ConfigCenterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMonitor {

    public static final String MODULE_CHAT = "MessageChat";

    /*operation area data load duration*/
    public static final String POINT_OPERATION_AREA_LOAD_TIME = "operationAreaLoadTime";

    /*operation area data load success rate*/
    public static final String POINT_OPERATION_AREA_LOAD_RATE = "operationAreaLoadRate";

    /*operation area expand duration*/
    public static final String POINT_OPERATION_AREA_EXPAND_TIME = "operationAreaExpandTime";

    /*operation area expand success rate*/
    public static final String POINT_OPERATION_AREA_EXPAND_RATE = "operationAreaExpandRate";

    /*chatlayer parse duration*/
    public static final String POINT_CHAT_LAYER_PARSE_TIME = "chatLayerParseTime";

    /*chatlayer parse success rate*/
    public static final String POINT_CHAT_LAYER_PARSE_RATE = "chatLayerParseRate";

    /*chatlayer render duration*/
    public static final String POINT_CHAT_LAYER_RENDER_TIME = "chatLayerRenderTime";

    /*chatlayer render success rate*/
    public static final String POINT_CHAT_LAYER_RENDER_RATE = "chatLayerRenderRate";

    public static final String DIM_BIZ_TYPE = "bizType";

    public static final String DIM_TARGET_TYPE = "targetType";

    public static final String DIM_WEEX_URL = "weexUrl";

    public static final String DIM_APP_VERSION = "appVersion";

    public static final String DIM_EXPECT_TIME = "expectTime";

    public static final String MEA_TIME = "time";

    /**
     * Expand timeout flag: rateOperationAreaExpand sets it to 0 and commitOperationAreaExpandEnd
     * sets it to 1, and the delayed check reports failure only while it is still 0.
     */
    private static int sFlag;

    /**
     * Render timeout flag, with the same 0 and 1 protocol as sFlag, driven by rateChatLayerRender
     * and commitChatLayerRenderEnd.
     */
    private static int cFlag;

    /**
     * Zero means no render start is recorded, and statChatLayerRender does nothing until
     * commitChatLayerRenderTime stores a positive value.
     */
    private static long sChatLayerRenderStartTime;

    /**
     * Bound to the main looper, so every delayed timeout check runs on the main thread, and
     * reset() removes all of them at once.
     */
    private static SafeHandler sSafeHandler = new SafeHandler(Looper.getMainLooper());


    static {
        // Runs once, when the class loads. If an InitUIService is registered in the container, its
        // initChatMonitor runs asynchronously; otherwise nothing is initialized here.
        final InitUIService initUIService = GlobalContainer.getInstance().get(InitUIService.class);
        if (initUIService != null) {
            MsgAsyncMonitor.doAsync(new BaseRunnable() {
                @Override
                public void execute() {
                    initUIService.initChatMonitor();
                }
            });
        }
    }

    /**
     * The load-time point gets bizType, targetType, weexUrl and appVersion, and expand adds
     * expectTime. Parse gets bizType, targetType and appVersion, and render adds expectTime. The
     * initial capacities are only sizing hints, and the lists grow past them. Each stat method
     * fills the same keys that its point registers here.
     */
    public static void register() {
        List<String> dimList = new ArrayList<>(3);
        dimList.add(DIM_BIZ_TYPE);
        dimList.add(DIM_TARGET_TYPE);
        dimList.add(DIM_WEEX_URL);
        dimList.add(DIM_APP_VERSION);
        List<String> meaList = new ArrayList<>(1);
        meaList.add(MEA_TIME);
        MsgAsyncMonitor.register(MODULE_CHAT, POINT_OPERATION_AREA_LOAD_TIME, dimList,
            meaList);
        // expectTime is appended after the load-time register call, and the matching stat methods
        // put expectTime only for expand and render.
        dimList.add(DIM_EXPECT_TIME);
        MsgAsyncMonitor.register(MODULE_CHAT, POINT_OPERATION_AREA_EXPAND_TIME, dimList,
            meaList);
        dimList = new ArrayList<>(2);
        dimList.add(DIM_BIZ_TYPE);
        dimList.add(DIM_TARGET_TYPE);
        dimList.add(DIM_APP_VERSION);
        meaList = new ArrayList<>(1);
        meaList.add(MEA_TIME);
        MsgAsyncMonitor.register(MODULE_CHAT, POINT_CHAT_LAYER_PARSE_TIME, dimList, meaList);
        dimList.add(DIM_EXPECT_TIME);
        MsgAsyncMonitor.register(MODULE_CHAT, POINT_CHAT_LAYER_RENDER_TIME, dimList, meaList);
    }

    /*************operation area data load begin*****************************/
    public static void statOperationAreaLoad(int bizType, String targetType, String weexUrl, long startTime) {
        // Elapsed time is the current stamp minus the caller's start: a start of 1000 and a
        // current stamp of 1350 commit a measure of 350.0.
        long timeSpent = TimeStamp.getCurrentTimeStamp() - startTime;
        Map<String, String> dimesionMap = new HashMap<>(3);
        dimesionMap.put(DIM_BIZ_TYPE, String.valueOf(bizType));
        dimesionMap.put(DIM_TARGET_TYPE, targetType);
        dimesionMap.put(DIM_WEEX_URL, weexUrl);
        dimesionMap.put(DIM_APP_VERSION, String.valueOf(ApplicationBuildInfo.getVersionCode()));
        Map<String, Double> measureMap = new HashMap<>(1);
        measureMap.put(MEA_TIME, (double) timeSpent);
        MsgAsyncMonitor.commitStat(MODULE_CHAT, POINT_OPERATION_AREA_LOAD_TIME,
            dimesionMap, measureMap);
    }

    /**
     * The load rate point uses the weex URL as its argument, and failure also carries the weex
     * error code.
     */
    public static void successOperationAreaLoad(String weexUrl) {
        MsgAsyncMonitor.commitSuccess(MODULE_CHAT, POINT_OPERATION_AREA_LOAD_RATE, weexUrl);
    }

    public static void failOperationAreaLoad(String weexUrl, String wxErrorCode) {
        MsgAsyncMonitor.commitFail(MODULE_CHAT, POINT_OPERATION_AREA_LOAD_RATE, weexUrl,
            wxErrorCode);
    }

    /*************operation area data load end*****************************/


    /*************operation area expand begin*****************************/

    public static void statOperationAreaExpand(int bizType, String targetType, String weexUrl, long startTime) {
        // The flag is set before anything is committed, so a pending check from
        // rateOperationAreaExpand that runs later sees 1 and does not report "timeOut".
        commitOperationAreaExpandEnd();
        long timeSpent = TimeStamp.getCurrentTimeStamp() - startTime;
        Map<String, String> dimesionMap = new HashMap<>(3);
        dimesionMap.put(DIM_BIZ_TYPE, String.valueOf(bizType));
        dimesionMap.put(DIM_TARGET_TYPE, targetType);
        dimesionMap.put(DIM_WEEX_URL, weexUrl);
        dimesionMap.put(DIM_APP_VERSION, String.valueOf(ApplicationBuildInfo.getVersionCode()));
        // The expected-time dimension is the "operationAreaEV" config value (default "5000"), the
        // same value rateOperationAreaExpand uses as its timeout delay.
        dimesionMap.put(DIM_EXPECT_TIME, ConfigCenterManager.getBusinessConfig("operationAreaEV", String.valueOf(5000)));
        Map<String, Double> measureMap = new HashMap<>(1);
        measureMap.put(MEA_TIME, (double) timeSpent);
        // An expand that reaches this method also counts as a success on the expand rate point,
        // alongside the timing stat.
        MsgAsyncMonitor.commitSuccess(MODULE_CHAT, POINT_OPERATION_AREA_EXPAND_RATE);
        MsgAsyncMonitor.commitStat(MODULE_CHAT, POINT_OPERATION_AREA_EXPAND_TIME, dimesionMap,
            measureMap);
    }

    public static void commitOperationAreaExpandEnd() {
        sFlag = 1;
    }

    /**
     * Arms the expand timeout. With a config of "3000", the check runs about 3000 ms later and
     * commits a failure keyed by bizType unless the flag was set first. If the config is not an
     * integer, Integer.valueOf throws NumberFormatException, the catch swallows it, and no check
     * is posted. Every call resets the shared flag and posts its own check.
     */
    public static void rateOperationAreaExpand(int bizType) {
        sFlag = 0;
        try {
            sSafeHandler.postDelayed(() -> {
                if (sFlag == 0) {
                    MsgAsyncMonitor.commitFail(MODULE_CHAT, POINT_OPERATION_AREA_EXPAND_RATE,
                            String.valueOf(bizType), "timeOut");
                }
            }, Integer.valueOf(ConfigCenterManager.getBusinessConfig("operationAreaEV", String.valueOf(5000))));
        } catch (NumberFormatException e) {

        }
    }

    /*************operation area expand end ********************************/

    /*************chatlayer parse begin *************************************/
    public static void successChatLayerParse() {
        MsgAsyncMonitor.commitSuccess(MODULE_CHAT, POINT_CHAT_LAYER_PARSE_RATE);
    }

    /**
     * The same arguments are also committed as a render failure, so one parse failure counts
     * against both rate points.
     */
    public static void failChatLayerParse(String weexUrl, String errorCode) {
        MsgAsyncMonitor.commitFail(MODULE_CHAT, POINT_CHAT_LAYER_PARSE_RATE,
            weexUrl, errorCode);
        failChatLayerRender(weexUrl, errorCode);
    }

    /**
     * Takes an elapsed time that the caller has already computed, not a start stamp, and commits
     * parse success itself after the stat.
     */
    public static void statChatLayerParse(int bizType, String targetType, long timeSpent) {
        Map<String, String> dimesionMap = new HashMap<>(3);
        dimesionMap.put(DIM_BIZ_TYPE, String.valueOf(bizType));
        dimesionMap.put(DIM_TARGET_TYPE, targetType);
        dimesionMap.put(DIM_APP_VERSION, String.valueOf(ApplicationBuildInfo.getVersionCode()));
        Map<String, Double> measureMap = new HashMap<>(1);
        measureMap.put(MEA_TIME, (double) timeSpent);
        MsgAsyncMonitor.commitStat(MODULE_CHAT, POINT_CHAT_LAYER_PARSE_TIME,
            dimesionMap, measureMap);
        successChatLayerParse();
    }

    /*************chatlayer parse end *************************************/

    /*************chatlayer render begin *************************************/

    public static void commitChatLayerRenderTime(long startTime) {
        // Must be called with a positive value before statChatLayerRender, or the render stat is
        // skipped.
        sChatLayerRenderStartTime = startTime;
    }

    /**
     * The render flag is set first, which defuses any pending rateChatLayerRender check. Elapsed
     * time is measured from the stored start, and the expected time comes from "chatLayerEV"
     * (default "2000"). The start value stays set until reset(), so a later call measures from the
     * same start again.
     */
    public static void statChatLayerRender(int bizType, String targetType) {
        if (sChatLayerRenderStartTime > 0) {
            commitChatLayerRenderEnd();
            long timeSpent = TimeStamp.getCurrentTimeStamp() - sChatLayerRenderStartTime;
            Map<String, String> dimesionMap = new HashMap<>(4);
            dimesionMap.put(DIM_BIZ_TYPE, String.valueOf(bizType));
            dimesionMap.put(DIM_TARGET_TYPE, targetType);
            dimesionMap.put(DIM_APP_VERSION, String.valueOf(ApplicationBuildInfo.getVersionCode()));
            dimesionMap.put(DIM_EXPECT_TIME, ConfigCenterManager.getBusinessConfig("chatLayerEV", String.valueOf(2000)));
            Map<String, Double> measureMap = new HashMap<>(1);
            measureMap.put(MEA_TIME, (double) timeSpent);
            MsgAsyncMonitor.commitStat(MODULE_CHAT, POINT_CHAT_LAYER_RENDER_TIME,
                dimesionMap, measureMap);
            successChatLayerRender();
        }
    }

    public static void successChatLayerRender() {
        MsgAsyncMonitor.commitSuccess(MODULE_CHAT, POINT_CHAT_LAYER_RENDER_RATE);
    }

    /**
     * This method also serves as the failure path for parse errors and render timeouts, which pass
     * different values as the first argument.
     */
    public static void failChatLayerRender(String targetType, String errorCode) {
        MsgAsyncMonitor.commitFail(MODULE_CHAT, POINT_CHAT_LAYER_RENDER_RATE, targetType, errorCode);
    }

    /*************chatlayer render end *************************************/

    public static void commitChatLayerRenderEnd() {
        cFlag = 1;
    }

    /**
     * Arms the render timeout with the "chatLayerEV" delay and reports failure through
     * failChatLayerRender with the bizType text. A non-integer config is swallowed, so no check is
     * posted.
     */
    public static void rateChatLayerRender(int bizType) {
        cFlag = 0;
        try {
            sSafeHandler.postDelayed(() -> {
                if (cFlag == 0) {
                    failChatLayerRender(String.valueOf(bizType), "timeOut");
                }
            }, Integer.valueOf(ConfigCenterManager.getBusinessConfig("chatLayerEV", String.valueOf(2000))));
        } catch (NumberFormatException e) {

        }
    }

    /**
     * Zeroing the start disables render stats until a new start is stored. Removing all callbacks
     * cancels every pending timeout check, while the two flags keep their values.
     */
    public static void reset() {
        sChatLayerRenderStartTime = 0;
        sSafeHandler.removeCallbacksAndMessages(null);
    }
}
