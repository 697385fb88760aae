/*
 * Gathers startup timing data once per process, turns it into a ";tag:value" string, appends
 * per-page performance values, and hands the combined text to a callback. The public commit(url,
 * ...) fills a parameter map with three times and optional mini-app data. It then calls
 * commit(map), which queues commitInternal on the AsyncTask pool. Under sLock, commitInternal
 * loads the raw maps through getStartupStats, builds and caches the startup string, logs a
 * readable dump, may upload a sample, and appends serializePerformanceStats. After each commit,
 * commitJSIStats reports the lines of a small info file the first time it runs and then deletes
 * the file. Most time values are made relative to the id-1 timestamp, and the helpers skip any
 * value that is missing or negative.
 */
package org.chromium.base;

import android.app.ActivityManager;
import android.os.AsyncTask;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.core.rename.devtools.build.android.desugar.runtime.a;
import com.uc.process.ServiceSetting;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

import org.chromium.base.global_settings.GlobalSettings;
import org.chromium.base.process_launcher.MultiProcessStats;
import org.chromium.base.stat.SdkWaStatBridge;

/**
 * Every member is static, so the cached strings and flags last for the whole process and are
 * shared by all callers and pool threads.
 */
public class StartupStatsCommitter {
    private static final String TAG = "ucstartup_stat";
    private static final boolean ENABLE = true;
    private static final boolean DEBUG = true;  // 调试开关
    /**
     * Controls whether the as10 and as11 values (parameters 112 and 544) go into the performance
     * string.
     */
    private static final boolean UPLOAD_CPU_TIME = true;
    private static final int UPLOAD_SAMPLE_RATE = 10; //启动型WA上报采样率，百分比表示，10表示10%
    /**
     * Guards the fetch, serialize and cache steps in commitInternal, so concurrent commits build
     * sStatsResult and flip mIsFirstGetStartupResult only once.
     */
    private static final Object sLock = new Object();

    /**
     * In each Pair, first is a time in the same base as sSdkStartupTimestamp and is made relative
     * by subtraction; second is a separate cost written under the label plus "c".
     */
    private static Map<Integer, Pair<Long, Long>> sTimeStamps;  // 启动时间采集数据
    private static Map<Integer, String> sStatValues;  // 启动其他参数采集数据
    // sTimeStamps中id为1的时间戳，用于把绝对时间改为相对时间
    private static long sSdkStartupTimestamp;
    // sTimeStamps中id为534的时间戳，作为U4项的基准时间
    private static long sU4StartupTimestamp;
    /**
     * Startup part of the report, built on the first successful commit and reused by later ones.
     * Once it is non-null, the dump and the sampled upload never run again.
     */
    private static String sStatsResult;
    /**
     * Cleared by the first serializePerformanceStats call that receives a non-empty map, so only
     * that report carries ";fs:1".
     */
    private static boolean mIsFirstGetStartupResult = true;

    private static long sAlipayAppLoadedTime; // 阿里小程序appLoaded事件时间
    private static long sAlipayPageLoadedTime; // 阿里小程序pageLoaded事件时间
    /**
     * Cache returned as-is by serializeStartupStats once set. Later timestamp changes are never
     * reflected.
     */
    static String sStartupStatStr; // 启动指标
    /**
     * Event key used when the sampled startup string is sent to the stat bridge.
     */
    private static final String STAT_KEY = "sdk_sus";
    /**
     * Holds the five absolute timestamp items (ps, fwi, fwo, ss, sc) built by
     * serializeStartupStats. commitInternal stores it in GlobalSettings as "STK" on every pass
     * where it is non-empty.
     */
    static String sStrToCore;

    /**
     * Set as soon as StartupUtil returns a non-null pair, so the fetch is attempted only until it
     * first succeeds.
     */
    private static volatile boolean mHasStats = false; // 收集启动采点的完成标识

    /**
     * Appends ";prm:" and ";pgm:" with the real process mode from the activity render setting and
     * from MultiProcessStats.stats(1). Each is written only when its setting is non-null and the
     * mode is positive.
     */
    private static void addMultiProcMode(StringBuilder result) {
        ServiceSetting render = MultiProcessStats.activityRenderStats();
        if (render != null && render.mRealProcMode > 0) {
            result.append(serializeTag("prm"));
            result.append(render.mRealProcMode);
        }

        ServiceSetting gpu = MultiProcessStats.stats(1);
        if (gpu != null && gpu.mRealProcMode > 0) {
            result.append(serializeTag("pgm"));
            result.append(gpu.mRealProcMode);
        }
    }

    /**
     * Writes cpuTime, extraTime and fcpAbsolutTime into the map under the string keys "112", "544"
     * and "113", which serializePerformanceStats later reads by id. It adds the mini-app id and
     * event times when the URL matches, then hands the map to the asynchronous commit.
     */
    public static void commit(String url, long cpuTime, long extraTime, long fcpAbsolutTime, HashMap params, ValueCallback<String> callback) {
        // With no stat bridge, the callback receives null at once on the calling thread and no
        // statistics are gathered.
        if (SdkWaStatBridge.getInstance().getWAStatBridge() == null) {
            if (callback != null) {
                callback.onReceiveValue(null);
            }
            return;
        }

        try {
            // When a map is given, the writes go into the caller's own map rather than a copy.
            HashMap<String, String> perfParams = params;
            if (perfParams == null) {
                perfParams = new HashMap<String, String>();
            }
            perfParams.put("112", String.valueOf(cpuTime));
            perfParams.put("544", String.valueOf(extraTime));
            perfParams.put("113", String.valueOf(fcpAbsolutTime));

            String tinyAppID = getAlipayTinyAppID(url);
            // The two event times are attached only when the URL yields an id. A value of 0 means
            // the event was never recorded, so it is left out.
            if (!tinyAppID.isEmpty()) {
                perfParams.put("138", tinyAppID);
                if (sAlipayAppLoadedTime > 0) {
                    perfParams.put("117", String.valueOf(sAlipayAppLoadedTime));
                }
                if (sAlipayPageLoadedTime > 0) {
                    perfParams.put("118", String.valueOf(sAlipayPageLoadedTime));
                }
            }
            commit(perfParams, callback);
        } catch (Exception e) {
            a.b(e);
        }
    }

    /**
     * Runs on a pool thread. The callback receives the startup string followed by the performance
     * string, for example ";sp0:3;sc:1000" plus ";as0:0;as10:40". It receives null when the
     * startup data is unavailable or serialization throws. It receives only the startup part when
     * params is empty.
     */
    private static void commitInternal(HashMap<String, String> params, ValueCallback<String> callback) {
        String ret = null;
        String result = null;
        synchronized (sLock) {
            try {
                if (getStartupStats()) {
                    // Only the first successful pass serializes, writes the debug dump and may
                    // upload; later passes reuse the cached text.
                    if (sStatsResult == null) {
                        // Taken before serialization, so the cost in the dump log covers both
                        // building and re-parsing the string.
                        long t = System.currentTimeMillis();
                        sStatsResult = serializeStartupStats();
                        dumpStartupTimes(sStatsResult, t);
                        commitToSdk(sStatsResult);
                    }

                    ret = serializePerformanceStats(params);

                    // Pushed to GlobalSettings on every successful pass, not only the first.
                    if (sStrToCore != null && !sStrToCore.isEmpty()) {
                        GlobalSettings.getInstance().setStringValue("STK", sStrToCore);
                    }
                    // A local copy is extended, so the cached sStatsResult never gains the
                    // per-page part.
                    result = sStatsResult;
                    if (result != null && ret != null) {
                        result += ret;
                    }
                } else {
                    printLog("getStartupStats failed", null);
                }
            } catch (Exception e) {
                printLog("serialize", e);
            }
        }

        // Called after the lock is released, so callback code cannot block other commits. It runs
        // on every pass, with null when collection failed.
        if (callback != null) {
            try {
                printLog("commitPerfStats result=" + ret, null);
                callback.onReceiveValue(result);
            } catch (Exception e) {
                printLog("commit callback failed", e);
            }
        }
    }

    /**
     * Uploads about one process in ten. sample = 1 + (int)(random * 100) falls in 1..100, and only
     * 1..10 pass the check. For example, random 0.07 gives 8 and is sent, while random 0.42 gives
     * 43 and is skipped. The only caller passes sStatsResult as result.
     */
    private static void commitToSdk(String result) {
        if (result == null || result.isEmpty()) {
            return;
        }

        final int sample = 1 + (int) (Math.random() * 100);
        if (sample > UPLOAD_SAMPLE_RATE) {
            printLog("ignoreToUpload sample:" + sample, null);
            return;
        }
        SdkWaStatBridge.stat(STAT_KEY, sStatsResult);
    }

    private static String getAlipayTinyAppID(String url) {
        if (url == null || url.isEmpty() || !url.startsWith("https://")) {
            return "";
        }
        String eco = ".hybrid.alipay-eco.com/";
        int idx = url.indexOf(eco);
        if (idx > 8) {
            return url.substring(8, idx);
        }

        return "";
    }

    /**
     * Appends "label=value, " from the re-parsed tag map. A "(cost)" part is added when a tag with
     * the same key plus "c" exists. An absent key writes nothing.
     */
    private static void dumpStartupItem(StringBuilder result, HashMap<String, String> params, String label, String key) {
        try {
            String stats = params.get(key);
            if (stats == null) {
                return;
            }
            result.append(label + "=" + stats);
            stats = params.get(key + "c");
            if (stats != null) {
                result.append("(" + stats + ")");
            }
            result.append(", ");
        } catch (Exception e) {

        }
    }

    /**
     * Appends the difference value2 - value1 only when it is strictly positive, unlike
     * serializePairItem, which keeps zero. For example, s10=120 and s11=450 give "decompress=330,
     * ". The cost difference is added only when both "c" tags exist and the difference is not
     * negative. Parse errors are swallowed.
     */
    private static void dumpStartupItem(StringBuilder result, HashMap<String, String> params, String label, String key1, String key2) {
        try {
            String value1 = params.get(key1);
            String value2 = params.get(key2);
            if (value1 == null || value2 == null) {
                return;
            }

            long used = Long.parseLong(value2) - Long.parseLong(value1);
            if (used > 0) {
                result.append(label + "=" + String.valueOf(used));
                String c1 = params.get(key1 + "c");
                String c2 = params.get(key2 + "c");
                if (c1 != null && c2 != null) {
                    long diff = Long.parseLong(c2) - Long.parseLong(c1);
                    if (diff >= 0) {
                        result.append("(" + diff + ")");
                    }
                }
                result.append(", ");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Re-parses the serialized startup string into a tag-to-value map and logs a readable line of
     * selected items. It affects only the log, not the report.
     */
    private static void dumpStartupTimes(String startupStats, long t) {
        if (startupStats == null || startupStats.isEmpty()) {
            return;
        }
        HashMap<String, String> items = new HashMap<String, String>();
        String[] parts = startupStats.split(";");
        if (parts == null) {
            return;
        }
        // The string begins with ";", so the first split part is empty and skipped. Pairs are
        // split on ":", which is why serializeStartupStats strips ':' and ';' from the process
        // name.
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            String[] pair = part.split(":");
            try {
                // A part with no value, such as "pn:", splits into one element. The index error is
                // swallowed and that tag is simply left out.
                items.put(pair[0], pair[1]);
            } catch (Exception e) {

            }
        }
        if (items.isEmpty()) {
            return;
        }
        StringBuilder result = new StringBuilder();
        dumpStartupItem(result, items, "process_name", "pn");
        dumpStartupItem(result, items, "startup_policy", "sp0");
        dumpStartupItem(result, items, "cold_startup", "ws1");
        dumpStartupItem(result, items, "sdk_init", "s32");
        dumpStartupItem(result, items, "first_create_webview", "ws0", "ws1");
        dumpStartupItem(result, items, "decompress",  "s10",  "s11");
        dumpStartupItem(result, items, "sdk_env_setup", "s0", "s1");

        dumpStartupItem(result, items, "thin_env_task", "s2", "s3");
        dumpStartupItem(result, items, "library_task", "s6", "s7");
        dumpStartupItem(result, items, "init_task", "s8", "s9");
        dumpStartupItem(result, items, "init_core_so_env", "s30", "s31");
        dumpStartupItem(result, items, "load_core_so", "s35", "s36");

        dumpStartupItem(result, items, "sdk_to_core_init", "s2");
        dumpStartupItem(result, items, "sdk_to_quick_transaction", "q0");
        dumpStartupItem(result, items, "quick_sdk_transaction", "q0", "q1");
        dumpStartupItem(result, items, "quick_load_dex_job", "q2");
        dumpStartupItem(result, items, "quick_verify_core_sign_confirm", "q3");
        dumpStartupItem(result, items, "quick_init_core_engine", "q4");
        dumpStartupItem(result, items, "quick_core_engine_ready", "q5");
        dumpStartupItem(result, items, "quick_verify_availability_confirm", "q6");

        dumpStartupItem(result, items, "sdk_to_webview", "s32", "ws0");
        dumpStartupItem(result, items, "aw_browser_process_start", "ws2", "ws3");
        dumpStartupItem(result, items, "content_main_init", "w3");
        dumpStartupItem(result, items, "run_process", "w5");
        dumpStartupItem(result, items, "browser_main_init", "w6");
        dumpStartupItem(result, items, "run_all_tasks_now", "w10");
        dumpStartupItem(result, items, "webview_init_for_real", "w16");

        dumpStartupItem(result, items, "init_icu", "o2");
        dumpStartupItem(result, items, "init_pak", "o10");
        dumpStartupItem(result, items, "init_network", "o4");
        dumpStartupItem(result, items, "init_gpu", "o6");
        dumpStartupItem(result, items, "try_draw_font", "o7");
        dumpStartupItem(result, items, "init_font", "o5");

        dumpStartupItem(result, items, "common_init_preprocess", "s516");
        dumpStartupItem(result, items, "init_preprocess", "s517");
        dumpStartupItem(result, items, "preload_class", "s518");
        dumpStartupItem(result, items, "preload_io", "s519");
        dumpStartupItem(result, items, "preload_so", "s520");

        dumpStartupItem(result, items, "export_new_webview", "s522");
        dumpStartupItem(result, items, "pre_decompress", "s523");
        dumpStartupItem(result, items, "first_webview_wait", "s524");

        // Elapsed time measured from t, which was taken before serializeStartupStats ran.
        printLog("commitStartStats cost=" + (System.currentTimeMillis() - t) + ", result=" + startupStats, null);
        printLog(result.toString(), null);
    }

    /**
     * Asks StartupUtil once for the pair of timestamp and value maps and caches them, along with
     * the two base times. It returns true only when both maps exist and the id-1 base is positive.
     * Because mHasStats is set for any non-null reply, a reply missing id 1 keeps this returning
     * false with no retry.
     */
    private static boolean getStartupStats() {
        if (!mHasStats) {
            Pair<Map<Integer, Pair<Long, Long>>, Map<Integer, String>> res =
                    (Pair<Map<Integer, Pair<Long, Long>>, Map<Integer, String>>) StartupUtil.call(9103, null);
            if (res != null) {
                mHasStats = true;
                sTimeStamps = res.first;
                sStatValues = res.second;
                if (sTimeStamps != null) {
                    Pair<Long, Long> time = sTimeStamps.get(1);
                    if (time != null) {
                        sSdkStartupTimestamp = time.first.longValue();
                    }
                    time = sTimeStamps.get(534);
                    if (time != null) {
                        sU4StartupTimestamp = time.first.longValue();
                    }
                }
            }
        }

        // Every serialize helper reads sTimeStamps and sStatValues directly, so callers must see
        // true here first.
        return sTimeStamps != null && sStatValues != null && sSdkStartupTimestamp > 0;
    }

    /**
     * Records the current time for the two mini-app events reported through bridge URLs. A URL
     * must start with the bridge prefix and contain "onAppPerfEvent". "appLoaded" is checked
     * first, so a URL containing both words updates only that time. Each repeat event overwrites
     * the earlier time.
     */
    public static void onServiceWorkerShouldInterceptRequest(String url) {
        if (url == null) {
            return;
        }

        final String kylinbridge= "https://alipay.kylinbridge/";
        if (!url.startsWith(kylinbridge)) {
            return;
        }

        final String startup = "onAppPerfEvent";
        if (!url.contains(startup)) {
            return;
        }

        final String appLoaded = "appLoaded";
        if (url.contains(appLoaded)) {
            sAlipayAppLoadedTime = System.currentTimeMillis();
            return;
        }

        final String pageLoaded = "pageLoaded";
        if (url.contains(pageLoaded)) {
            sAlipayPageLoadedTime = System.currentTimeMillis();
            return;
        }
    }

    /**
     * DEBUG is a constant true, so every message is logged with the "StartupStats." prefix.
     */
    private static void printLog(String msg, Throwable e) {
        if (DEBUG) {
            SDKLogger.getInstance().ucLog(TAG, "StartupStats." + msg, e);
        }
    }

    /**
     * Reads at most limit bytes with a single read call and decodes them with the platform default
     * charset. It returns null for a missing or empty file or on any error, and the stream is
     * closed in every case.
     */
    private static String readSmallFile(File f, int limit) {
        String result = null;
        FileInputStream input = null;
        try {
            byte[] data = new byte[limit];
            input = new FileInputStream(f);
            int read = input.read(data);
            if (read > 0) {
                result = new String(data, 0, read);
            }
        } catch (Throwable e) {

        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                a.b(e);
            }
        }
        return result;
    }

    
    /**
     * Time relative to the SDK start, with its cost added.
     */
    private static void serializeItem(StringBuilder result, String label, int id) {
        serializeItem(result, label, id, false, true, sSdkStartupTimestamp);
    }

    /**
     * Copies every parameter whose key does not parse as a long as ";key:value". Numeric keys such
     * as "112" are left to the id-based helpers. For example, {"112":"40", "lt":"300"} adds only
     * ";lt:300". The order follows HashMap iteration.
     */
    @SuppressWarnings("rawtypes")
    private static void serializeLoadDelta(HashMap<String, String> perfParams, StringBuilder result) {
        Iterator iter = perfParams.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            try {
                Long.parseLong((String) entry.getKey());
            } catch (Exception e) {
                result.append(serializeTag((String) entry.getKey()));
                result.append(entry.getValue());
            }
        }
    }

    /**
     * Writes the difference of the two first values under label and the difference of the two
     * second values under label plus "c". Each difference is kept when zero and dropped when
     * negative. For example, id1=(1000,5) and id2=(1250,9) give ";s38:250;s38c:4".
     */
    private static void serializePairItem(StringBuilder result, String label, int id1, int id2) {
        Pair<Long, Long> time1 = sTimeStamps.get(id1);
        Pair<Long, Long> time2 = sTimeStamps.get(id2);
        if (time1 == null || time2 == null) {
            return;
        }

        long used = time2.first - time1.first;
        if (used >= 0) {
            result.append(serializeTag(label));
            result.append(used);
        }

        used = time2.second - time1.second;
        if (used >= 0) {
            result.append(serializeTag(label + "c"));
            result.append(used);
        }
    }

    /**
     * Writes a parameter as an offset from the SDK start. With a start of 1000 and "119" set to
     * "1600", it writes ";d1:600". A negative or non-numeric value writes nothing.
     */
    private static void serializePerfDelta(HashMap<String, String> perfParams, StringBuilder result, String keyName, int id) {
        String keyID = String.valueOf(id);
        String value;
        if (!perfParams.containsKey(keyID)) {
            return;
        }

        try {
            value = perfParams.get(keyID);
            long delta = Long.parseLong(value) - sSdkStartupTimestamp;
            if (delta < 0) {
                return;
            }
            result.append(serializeTag(keyName));
            result.append(String.valueOf(delta));
        } catch (Exception e) {

        }
    }

    /**
     * Copies the parameter text unchanged, with no parsing or range check.
     */
    private static void serializePerfItem(HashMap<String, String> perfParams, StringBuilder result, String label, int id) {
        String keyID = String.valueOf(id);
        if (!perfParams.containsKey(keyID)) {
            return;
        }
        result.append(serializeTag(label));
        result.append(perfParams.get(keyID));
    }

    /**
     * Writes the difference of two numeric parameters, keeping zero. For example, "125"="200" and
     * "542"="260" give ";e9:60". A missing or non-numeric value writes nothing.
     */
    private static void serializePerfPairItem(HashMap<String, String> perfParams, StringBuilder result, String label, int id1, int id2) {
        String result1 = perfParams.get(String.valueOf(id1));
        String result2 = perfParams.get(String.valueOf(id2));

        if (result1 == null || result2 == null) {
            return;
        }

        try {
            long used = Long.parseLong(result2) - Long.parseLong(result1);
            if (used >= 0) {
                result.append(serializeTag(label));
                result.append(used);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns null for a null or empty map; otherwise it returns a string in a fixed tag order. It
     * mixes values from the cached timestamp maps (as0, as9, d7 to d10) with values from
     * perfParams.
     */
    private static String serializePerformanceStats(HashMap<String, String> perfParams) {
        if (perfParams != null && perfParams.size() > 0) {
            StringBuilder result = new StringBuilder();

            addMultiProcMode(result);

            // as0 is id 1 measured against itself, so it is always ";as0:0" plus its cost when id
            // 1 exists.
            serializeItem(result, "as0", 1, true);
            serializeItem(result, "as9", 2, true);

            if (UPLOAD_CPU_TIME) {
                serializePerfItem(perfParams, result, "as10", 112);
                serializePerfItem(perfParams, result, "as11", 544);
            }

            serializePerfDelta(perfParams, result, "d1", 119);
            serializePerfDelta(perfParams, result, "d2", 120);
            serializePerfDelta(perfParams, result, "d3", 121);
            serializePerfDelta(perfParams, result, "d4", 122);
            serializePerfDelta(perfParams, result, "d5", 123);
            serializePerfDelta(perfParams, result, "d6", 124);
            // d7 to d10 come from the startup timestamp maps, not from perfParams, even though
            // commit(url) stores times under keys "117" and "118".
            serializeItem(result, "d7", 115);
            serializeItem(result, "d8", 116);
            serializeItem(result, "d9", 117);
            serializeItem(result, "d10", 118);

            serializePerfItem(perfParams, result, "e0", 125);
            serializePerfItem(perfParams, result, "e1", 126);
            serializePerfItem(perfParams, result, "e2", 127);
            serializePerfItem(perfParams, result, "e3", 128);
            serializePerfItem(perfParams, result, "e4", 129);
            serializePerfItem(perfParams, result, "e5", 130);
            serializePerfItem(perfParams, result, "e6", 131);
            serializePerfDelta(perfParams, result, "e7", 112);
            serializePerfDelta(perfParams, result, "e8", 113);
            // e9 and e10 are durations from parameter 125 to 542 and from 125 to 543.
            serializePerfPairItem(perfParams, result, "e9", 125, 542);
            serializePerfPairItem(perfParams, result, "e10", 125, 543);

            serializePerfItem(perfParams, result, "t20", 550);
            serializePerfItem(perfParams, result, "t21", 551);
            serializePerfItem(perfParams, result, "t22", 552);
            serializePerfItem(perfParams, result, "t23", 553);
            serializePerfItem(perfParams, result, "t24", 554);
            serializePerfItem(perfParams, result, "t25", 555);
            serializePerfItem(perfParams, result, "t26", 556);
            serializePerfItem(perfParams, result, "t27", 557);
            serializePerfItem(perfParams, result, "t28", 558);
            serializePerfItem(perfParams, result, "t29", 559);
            serializePerfItem(perfParams, result, "t2in", 560);
            serializePerfItem(perfParams, result, "t2ic", 561);
            serializePerfItem(perfParams, result, "t2fr", 562);

            serializePerfItem(perfParams, result, "v1", 563);
            serializePerfItem(perfParams, result, "v2", 564);
            serializePerfItem(perfParams, result, "v3", 565);
            serializePerfItem(perfParams, result, "v4", 566);
            serializePerfItem(perfParams, result, "v5", 567);
            serializePerfItem(perfParams, result, "v6", 568);

            // Free-form non-numeric keys come after every fixed item.
            serializeLoadDelta(perfParams, result);

            // Reached only under sLock through commitInternal, so exactly one report gets the
            // flag.
            if (mIsFirstGetStartupResult) {
                mIsFirstGetStartupResult = false;
                result.append(serializeTag("fs"));
                result.append("1");
            }

            // The mini-app id stored under "138" by commit(url) is written last.
            serializePerfItem(perfParams, result, "id", 138);

            return result.toString();
        }

        return null;
    }

    /**
     * Builds the startup string once and caches it in sStartupStatStr. Tags are of four kinds:
     * relative times, absolute timestamps, pair durations, and times relative to
     * sU4StartupTimestamp. The string ends with the processor count and the process name. When an
     * id has no timestamp, serializeItem falls back to the text in sStatValues.
     */
    private static String serializeStartupStats() {
        if (sStartupStatStr!= null && !sStartupStatStr.isEmpty()) {
            return sStartupStatStr;
        }
        StringBuilder result = new StringBuilder();
        StringBuilder strToCore = new StringBuilder();

        // 通过GlobalSettings的"STK"传给内核
        serializeTimestampItem(strToCore, "ps", 539);
        serializeTimestampItem(strToCore, "fwi", 540);
        serializeTimestampItem(strToCore, "fwo", 541);
        serializeTimestampItem(strToCore, "ss", 534);
        serializeTimestampItem(strToCore, "sc", 1);

        // Assigned even when empty; commitInternal stores it in GlobalSettings only when it has
        // content.
        sStrToCore = strToCore.toString();
        
        // With addCost false, only the value is written and no "c" tag.
        serializeItem(result, "sp0", 15, false);
        serializeItem(result, "sp1", 16, false);
        serializeItem(result, "sp2", 17, false);
        serializeItem(result, "sp3", 18, false);
        serializeItem(result, "sp4", 19, false);
        serializeItem(result, "sp5", 196, false);
        serializeItem(result, "sp6", 197, false);
        serializeItem(result, "sp7", 242, false);
        serializeItem(result, "sp8", 243, false);
        // From here on, the three-argument overload also writes the cost as label plus "c".
        serializeItem(result, "sp9", 244);
        serializeItem(result, "sp10", 245);
        serializeItem(result, "sp11", 500);
        serializeItem(result, "sp12", 501);
        serializeItem(result, "sp13", 1000);
        
        // The same five absolute timestamps as the core string, plus sr, sb and sw. None of them
        // carries a cost tag.
        serializeTimestampItem(result, "ps", 539);
        serializeTimestampItem(result, "fwi", 540);
        serializeTimestampItem(result, "fwo", 541);
        serializeTimestampItem(result, "ss", 534);
        serializeTimestampItem(result, "sc", 1);
        serializeTimestampItem(result, "sr", 2);
        serializeTimestampItem(result, "sb", 272);
        serializeTimestampItem(result, "sw", 526);

        serializeItem(result, "s0", 5);
        serializeItem(result, "s1", 6);
        serializeItem(result, "s2", 7);
        serializeItem(result, "s3", 8);
        serializeItem(result, "s4", 9);
        serializeItem(result, "s5", 10);
        serializeItem(result, "s6", 11);
        serializeItem(result, "s7", 12);
        serializeItem(result, "s8", 13);
        serializeItem(result, "s9", 14);
        serializeItem(result, "s10", 20);
        serializeItem(result, "s11", 21);
        serializeItem(result, "s12", 22, false);
        serializeItem(result, "s13", 23);
        serializeItem(result, "s14", 24);
        serializeItem(result, "s15", 25, false);
        serializeItem(result, "s16", 26);
        serializeItem(result, "s17", 27);
        // Durations between start and end ids. A pair is skipped unless both ids were recorded.
        serializePairItem(result, "s18", 28, 212);
        serializePairItem(result, "s19", 29, 213);
        serializePairItem(result, "s20", 30, 214);
        serializePairItem(result, "s21", 31, 215);
        serializePairItem(result, "s22", 32, 216);
        serializePairItem(result, "s23", 33, 217);
        serializePairItem(result, "s24", 34, 218);
        serializePairItem(result, "s25", 35, 219);
        serializePairItem(result, "s26", 36, 220);
        serializePairItem(result, "s27", 37, 221);
        serializePairItem(result, "s28", 38, 222);
        serializePairItem(result, "s29", 39, 223);

        serializeItem(result, "s30", 40);
        serializeItem(result, "s31", 41);
        serializeItem(result, "s32", 42);
        serializeItem(result, "s33", 45);
        serializeItem(result, "s34", 46);
        serializeItem(result, "s37", 114);

        serializePairItem(result, "s38", 3, 4);
        serializePairItem(result, "s39", 139, 140);
        serializePairItem(result, "s40", 141, 142);
        serializePairItem(result, "s41", 145, 146);
        serializePairItem(result, "s42", 147, 148);
        serializePairItem(result, "s43", 149, 150);
        serializePairItem(result, "s44", 151, 152);
        serializePairItem(result, "s45", 153, 154);
        serializePairItem(result, "s46", 155, 156);
        serializePairItem(result, "s47", 157, 158);
        serializePairItem(result, "s48", 159, 160);
        serializePairItem(result, "s49", 161, 162);
        serializeItem(result, "s50", 163, false);
        serializePairItem(result, "s51", 164, 165);
        serializeItem(result, "s52", 166, false);
        serializeItem(result, "s53", 167, false);
        serializePairItem(result, "s54", 143, 144);

        serializePairItem(result, "s55", 202, 203);
        serializePairItem(result, "s56", 204, 205);
        serializePairItem(result, "s57", 206, 207);
        serializePairItem(result, "s58", 208, 209);
        serializePairItem(result, "s59", 210, 211);
        serializeItem(result, "s60", 226);
        serializeItem(result, "s61", 227);
        serializeItem(result, "s62", 228);
        serializePairItem(result, "s63", 229, 230);
        serializePairItem(result, "s64", 231, 232);
        serializePairItem(result, "s65", 233, 234);
        serializePairItem(result, "s66", 235, 236);
        // Measures from 241 to 42. When 42 came first, the negative duration is dropped.
        serializePairItem(result, "s67", 241, 42);
        serializeItem(result, "s68", 237);
        serializePairItem(result, "s69", 238, 240);
        serializePairItem(result, "s70", 239, 240);
        serializeItem(result, "s71", 246);
        serializePairItem(result, "s72", 251, 252);
        serializePairItem(result, "s73", 253, 254);
        serializeItem(result, "s74", 265);
        serializeItem(result, "s75", 266);
        serializeItem(result, "s76", 267);
        serializeItem(result, "s77", 268);
        serializeItem(result, "s78", 269);
        serializeItem(result, "s79", 270);
        serializeItem(result, "s80", 271);
        serializeItem(result, "s81", 281);
        serializeItem(result, "s82", 282);
        serializeItem(result, "s83", 285);
        serializeItem(result, "s84", 286);
        serializeItem(result, "s85", 279);
        serializeItem(result, "s86", 280);
        serializeItem(result, "s87", 283);
        serializeItem(result, "s88", 284);
        serializeItem(result, "s89", 287);
        serializeItem(result, "s90", 288);
        serializeItem(result, "s91", 289);
        serializeItem(result, "s92", 290);
        serializeItem(result, "s93", 291);
        serializePairItem(result, "s94", 292, 293);
        serializeItem(result, "s95", 294);
        serializeItem(result, "s96", 295);
        serializeItem(result, "s97", 296);
        serializeItem(result, "s98", 297);
        serializeItem(result, "s99", 298);
        serializeItem(result, "s100", 298);
        serializeItem(result, "s101", 299);
        serializeItem(result, "s102", 300);
        serializeItem(result, "s103", 301);
        serializeItem(result, "s104", 302);
        serializeItem(result, "s105", 303);
        serializeItem(result, "s106", 304);
        serializePairItem(result, "s107", 314, 315);
        serializeItem(result, "s108", 316);
        serializeItem(result, "s109", 317);
        serializeItem(result, "s111", 225);
        serializeItem(result, "s112", 321);
        serializeItem(result, "s114", 322);
        serializeItem(result, "s115", 323);
        serializeItem(result, "s116", 324);
        serializeItem(result, "s117", 325);
        serializeItem(result, "s118", 141);
        serializeItem(result, "s119", 142);
        serializeItem(result, "s120", 314);
        serializeItem(result, "s121", 315);

        // Ids are 400 plus the enum ordinal, giving 400 to 415 here. Reordering or inserting
        // TaskId constants shifts these ids.
        serializeItem(result, "s122", 400 + TaskId.SETUP_GLOBAL.ordinal());
        serializeItem(result, "s123", 400 + TaskId.PRELOAD_SDK_CLASS.ordinal());
        serializeItem(result, "s124", 400 + TaskId.PRELOAD_CORE_CLASS.ordinal());
        serializeItem(result, "s125", 400 + TaskId.CHECK_OLD_KERNEL.ordinal());
        serializeItem(result, "s126", 400 + TaskId.VERIFY_SDK_SHELL.ordinal());
        serializeItem(result, "s127", 400 + TaskId.VERIFY_CORE_JAR.ordinal());
        serializeItem(result, "s128", 400 + TaskId.LOAD_SDK_SHELL.ordinal());
        serializeItem(result, "s129", 400 + TaskId.CHECK_VERSION.ordinal());
        serializeItem(result, "s130", 400 + TaskId.CHECK_SO.ordinal());
        serializeItem(result, "s131", 400 + TaskId.CHECK_PAK.ordinal());
        serializeItem(result, "s132", 400 + TaskId.INJECT_LIBRARY_PATH.ordinal());
        serializeItem(result, "s133", 400 + TaskId.INIT_SDK_SETTINGS.ordinal());
        serializeItem(result, "s134", 400 + TaskId.SETUP_CORE_FACTORY.ordinal());
        serializeItem(result, "s135", 400 + TaskId.SDK_SETUP_RUN.ordinal());
        serializeItem(result, "s136", 400 + TaskId.INIT_UCMOBILE_WEBKIT.ordinal());
        serializeItem(result, "s137", 400 + TaskId.SETUP_PRINT_LOG.ordinal());

        serializeItem(result, "s138", 327);
        serializeItem(result, "s139", 331);
        serializeItem(result, "s140", 328);
        serializeItem(result, "s141", 329);
        serializeItem(result, "s142", 330);
        serializeItem(result, "s143", 292);
        serializeItem(result, "s144", 293);

        serializeItem(result, "s503", 503);
        serializeItem(result, "s504", 504);
        serializeItem(result, "s505", 505);
        serializeItem(result, "s506", 506);
        serializeItem(result, "s507", 507);

        serializeItem(result, "s508", 508);
        serializeItem(result, "s509", 509);
        serializeItem(result, "s510", 510);
        serializeItem(result, "s511", 511);
        serializeItem(result, "s512", 512);
        serializeItem(result, "s513", 513);
        serializeItem(result, "s514", 514);
        serializeItem(result, "s515", 515);

        serializePairItem(result, "s516", 516, 517);
        serializePairItem(result, "s517", 518, 519);
        serializePairItem(result, "s518", 520, 521);
        serializePairItem(result, "s519", 522, 523);
        serializePairItem(result, "s520", 524, 525);

        serializePairItem(result, "s522", 526, 527);
        serializePairItem(result, "s523", 528, 529);
        serializePairItem(result, "s524", 526, 537);

        serializePairItem(result, "s525", 20, 21);

        serializePairItem(result, "s526", 537, 538);

        serializeItem(result, "q0", 255);
        serializeItem(result, "q1", 256);
        serializePairItem(result, "q2", 257, 258);
        serializePairItem(result, "q3", 259, 260);
        serializePairItem(result, "q4", 261, 262);
        serializePairItem(result, "q5", 263, 264);
        serializePairItem(result, "q6", 273, 274);
        serializePairItem(result, "q7", 305, 306);

        serializeItem(result, "q8", 307);
        serializeItem(result, "q9", 308);
        serializeItem(result, "q10", 309);
        serializeItem(result, "q11", 310);
        serializeItem(result, "q12", 311);
        serializeItem(result, "q13", 312);
        serializePairItem(result, "q14", 305, 313);
        serializePairItem(result, "q15", 261, 45);
        serializePairItem(result, "q16", 313, 231);
        serializePairItem(result, "q17", 42, 318);
        serializePairItem(result, "q18", 320, 164);

        serializeItem(result, "ws0", 43);
        serializeItem(result, "ws1", 44);
        serializeItem(result, "ws2", 49);
        serializeItem(result, "ws3", 50);

        serializePairItem(result, "w0", 51, 52);
        serializePairItem(result, "w1", 53, 54);
        serializePairItem(result, "w2", 55, 56);
        serializePairItem(result, "w3", 57, 58);
        serializePairItem(result, "w4", 59, 60);
        serializePairItem(result, "w5", 61, 62);
        serializePairItem(result, "w6", 63, 64);
        serializePairItem(result, "w7", 65, 66);
        serializePairItem(result, "w8", 67, 68);
        serializePairItem(result, "w9", 69, 70);
        serializePairItem(result, "w10", 71, 72);
        serializePairItem(result, "w11", 73, 74);
        serializePairItem(result, "w12", 75, 76);
        serializePairItem(result, "w13", 77, 78);
        serializePairItem(result, "w14", 79, 80);
        serializePairItem(result, "w15", 81, 82);
        serializePairItem(result, "w16", 83, 84);
        serializeItem(result, "w17", 110, false);
        serializeItem(result, "w18", 111, false);

        serializePairItem(result, "w19", 168, 169);
        serializePairItem(result, "w20", 170, 171);
        serializePairItem(result, "w21", 172, 173);
        serializePairItem(result, "w22", 192, 193);
        serializePairItem(result, "w23", 194, 195);
        serializePairItem(result, "w24", 186, 187);
        serializePairItem(result, "w25", 188, 189);
        serializePairItem(result, "w26", 190, 191);
        serializePairItem(result, "w27", 174, 175);
        serializePairItem(result, "w28", 176, 177);
        serializePairItem(result, "w29", 178, 179);
        serializePairItem(result, "w30", 180, 181);
        serializePairItem(result, "w31", 182, 183);
        serializePairItem(result, "w32", 184, 185);
        serializePairItem(result, "w33", 247, 248);
        serializePairItem(result, "w34", 275, 276);
        serializePairItem(result, "w35", 277, 278);

        serializeItem(result, "os0", 86, false);
        serializeItem(result, "os1", 87, false);
        serializeItem(result, "os2", 88);
        serializeItem(result, "os3", 89);
        serializeItem(result, "os4", 90);
        serializeItem(result, "os5", 91);

        serializeItem(result, "o0", 85, false);
        serializeItem(result, "o1", 96, false);
        serializePairItem(result, "o2", 92, 93);
        serializeItem(result, "o3", 97);
        serializePairItem(result, "o4", 249, 250);
        serializeItem(result, "o5", 99);
        serializeItem(result, "o6", 100);
        serializePairItem(result, "o7", 101, 102);
        serializeItem(result, "o8", 103, false);
        serializePairItem(result, "o9", 104, 105);
        serializePairItem(result, "o10", 94, 95);
        serializeItem(result, "o11", 198);
        serializeItem(result, "o12", 199);
        serializeItem(result, "o13", 201);
        serializeItem(result, "o14", 200);

        // These are measured from sU4StartupTimestamp. If id 534 was absent, that base stays 0 and
        // the values are written as raw times.
        serializeU4Item(result, "o15", 535);
        serializeU4Item(result, "o16", 536);

        serializeU4Item(result, "o17", 231);
        serializeU4Item(result, "o18", 232);

        serializeU4Item(result, "o19", 155);
        serializeU4Item(result, "o20", 156);

        serializeU4Item(result, "o21", 524);
        serializeU4Item(result, "o22", 525);

        serializeU4Item(result, "o23", 45);
        serializeU4Item(result, "o24", 46);

        serializeU4Item(result, "o25", 94);
        serializeU4Item(result, "o26", 95);

        serializeU4Item(result, "o27", 92);
        serializeU4Item(result, "o28", 93);

        serializeU4Item(result, "o29", 42);

        serializeU4Item(result, "o30", 88);
        serializeU4Item(result, "o31", 89);

        serializeU4Item(result, "o32", 49);
        serializeU4Item(result, "o33", 50);

        serializeU4Item(result, "o34", 522);
        serializeU4Item(result, "o35", 523);

        serializeU4Item(result, "o36", 1);

        // Number of processors available to the runtime.
        result.append(serializeTag("p"));
        result.append(Runtime.getRuntime().availableProcessors());

        // Finds this process in the running list by pid and writes its name. ':' and ';' are
        // replaced with '.' because they are the tag separators. Any failure here only leaves out
        // the pn tag.
        try {
            int id = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) ContextUtils.getApplicationContext().getSystemService(android.content.Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == id) {
                    String name = info.processName;
                    if (name != null) {
                        result.append(serializeTag("pn"));
                        result.append(name.replace(':', '.').replace(';', '.'));
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }

        // Cached, so later calls return this exact string even if the maps have changed.
        sStartupStatStr = result.toString();
        return sStartupStatStr;
    }

    /**
     * For example, "s0" becomes ";s0:". Every serialized string therefore starts with ';' and has
     * no trailing separator.
     */
    private static String serializeTag(String name) {
        return ";" + name + ":";
    }

    /**
     * The absolute first value, with no cost tag.
     */
    private static void serializeTimestampItem(StringBuilder result, String label, int id) {
        serializeItem(result, label, id, true, false, sSdkStartupTimestamp);
    }

    /**
     * Relative to the id-534 base, with the cost.
     */
    private static void serializeU4Item(StringBuilder result, String label, int id) {
        serializeItem(result, label, id, false, true, sU4StartupTimestamp);
    }

    /**
     * Relative to the SDK start, with the cost written only when addCost is true.
     */
    private static void serializeItem(StringBuilder result, String label, int id, boolean addCost) {
        serializeItem(result, label, id, false, addCost, sSdkStartupTimestamp);
    }

    /**
     * Uses the timestamp for id when one exists. Its first value, minus startTimestamp unless
     * isAbsoluteTime, is written only if not negative. Otherwise the string from sStatValues is
     * used. With a base of 1000 and id 5 = (1300, 12), label "s0" writes ";s0:300;s0c:12". The
     * cost is written even when the time itself was dropped as negative.
     */
    private static void serializeItem(StringBuilder result, String label, int id, boolean isAbsoluteTime, boolean addCost, long startTimestamp) {
        String value = "";
        Pair<Long, Long> data = sTimeStamps.get(id);
        if (data != null) {
            long ret = data.first;
            if (!isAbsoluteTime) {
                ret -= startTimestamp;
            }
            if (ret >= 0) {
                value = String.valueOf(ret);
            }
        } else {
            // sStatValues is consulted only when no timestamp exists for id. A dropped negative
            // time never falls back to it.
            if (sStatValues.containsKey(id)) {
                value = sStatValues.get(id);
            }
        }

        if (!value.isEmpty()) {
            result.append(serializeTag(label));
            result.append(value);
        }

        if (addCost && data != null) {
            if (data.second >= 0) {
                result.append(serializeTag(label + "c"));
                result.append(data.second);
            }
        }
    }

    /**
     * Only the ordinals are used, as offsets from 400, so the declaration order fixes the reported
     * ids.
     */
    enum TaskId {
        SETUP_GLOBAL,
        PRELOAD_SDK_CLASS,
        PRELOAD_CORE_CLASS,
        CHECK_OLD_KERNEL,
        VERIFY_SDK_SHELL,
        VERIFY_CORE_JAR,
        LOAD_SDK_SHELL,
        CHECK_VERSION,
        CHECK_SO,
        CHECK_PAK,
        INJECT_LIBRARY_PATH,
        INIT_SDK_SETTINGS,
        SETUP_CORE_FACTORY,
        SDK_SETUP_RUN,
        INIT_UCMOBILE_WEBKIT,
        SETUP_PRINT_LOG,
    }

    /**
     * Queues the work on AsyncTask.THREAD_POOL_EXECUTOR, so the callback runs on a pool thread.
     * The map is read later on that thread, so changes the caller makes after this call can appear
     * in the report.
     */
    public static void commit(HashMap<String, String> params, ValueCallback<String> callback) {
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        executor.execute(()-> {
            commitInternal(params, callback);

            try {
                // Any Throwable from the file step is swallowed, so it cannot affect the commit
                // already delivered.
                commitJSIStats();
            } catch (Throwable et) {

            }
        });
    }

    /**
     * Set before the file is read, so a failed or empty read is never retried in this process.
     */
    private static boolean sHasCommitJSIStats = false;

    /**
     * Reads up to 2048 bytes of dataDir/app_jsi/.info. Each line is split on backticks into
     * key=value pairs and reported as a ("jsi", map) stat. For example, "a=1`b=2" yields {a=1,
     * b=2}. The file is deleted only after every line is sent, so a missing or empty file returns
     * early and stays in place.
     */
    private static void commitJSIStats() {
        if (sHasCommitJSIStats) {
            return;
        }

        sHasCommitJSIStats = true;
        String path = ContextUtils.getApplicationContext().getApplicationInfo().dataDir
                + File.separatorChar + "app_jsi" + File.separatorChar + ".info";
        File f = new File(path);
        String content = readSmallFile(f, 2048);
        if (content == null || "".equals(content)) {
            return;
        }
        String[] breakStats = content.split("\n");
        for (String breakStat: breakStats) {
            // Lines shorter than 3 characters are skipped; each reported line is sent as a
            // separate stat.
            if (breakStat.length() < 3) {
                continue;
            }
            String[] kvs = breakStat.split("`");

            HashMap<String, String> res = new HashMap<>();
            for (String each: kvs) {
                if (each.length() <= 1) {
                    continue;
                }
                // Splits at the first '=', so a value may itself contain '='. A fragment with no
                // '=' is dropped, and a repeated key keeps its last value.
                int idx = each.indexOf('=');
                if (idx == -1) {
                    continue;
                }
                String key = each.substring(0, idx);
                String value = each.substring(idx + 1);
                res.put(key, value);
            }
            Pair<String, HashMap<String, String>> stat = new Pair<>("jsi", res);
            SdkWaStatBridge.stat(stat);
        }
        f.delete();
    }
}
