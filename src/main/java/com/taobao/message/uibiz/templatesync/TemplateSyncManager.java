/*
 * Caches message layout templates in memory, each a JSON string keyed by integer templateId, and
 * keeps them current through a paged remote sync. Startup advances one status counter by
 * compare-and-set through four steps: seed an empty document, load the persisted one, fall back to
 * a built-in list if nothing loaded, then run a first sync at most once every twelve hours. A step
 * that finds the status elsewhere replays the earlier steps and retries once. getLayout answers
 * from the map only after startup. sync merges each page, then either persists and notifies
 * listeners or clears the stored timestamp; weexJs bookkeeping goes to TemplateSyncWeexJsManager.
 */
package com.taobao.message.uibiz.templatesync;

import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.uibiz.service.templatesync.ITemplateSyncService;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterService;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterTemplateParams;
import com.taobao.message.uibiz.templatesync.mtop.MtopTaobaoAlimpBentleyTemplateSyncRequest;
import com.taobao.message.uibiz.templatesync.mtop.MtopTaobaoAlimpBentleyTemplateSyncResponse;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板同步器
 *
 */

public class TemplateSyncManager implements ITemplateSyncService {

    private static final String TAG = "TemplateSyncManager";
    /**
     * Built-in fallback template list, read only by initDegrade when the map is still empty after
     * loading the cache. Each element carries the keys a sync page returns: layoutId, layoutStyle
     * of card or bubble, nameSpace, templateId, type, updateTime, and on some entries renderAttrs
     * holding a nested JSON string. So it flows into the same map and array as synced templates.
     * The templateId values are quoted strings; optInt coerces them to ints, and an entry whose id
     * comes out as 0 is skipped.
     */
    private static final String defaultDegredeString = "[\n" +
            "    {\n" +
            "        \"layoutId\": \"10003\",\n" +
            "        \"layoutStyle\": \"card\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"33\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040002838\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"3001\",\n" +
            "        \"layoutStyle\": \"card\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"2\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040002178\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"5001\",\n" +
            "        \"layoutStyle\": \"card\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"3\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040002142\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"7001\",\n" +
            "        \"layoutStyle\": \"card\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"4\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040002089\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"8001\",\n" +
            "        \"layoutStyle\": \"card\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"5\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040002108\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"8003\",\n" +
            "        \"layoutStyle\": \"card\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"6\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040002161\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"7002\",\n" +
            "        \"layoutStyle\": \"card\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"7\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040002214\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"8004\",\n" +
            "        \"layoutStyle\": \"card\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"20\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040002232\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"11001\",\n" +
            "        \"layoutStyle\": \"card\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"31\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040002887\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"10002\",\n" +
            "        \"layoutStyle\": \"card\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"32\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040002869\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"20001\",\n" +
            "        \"layoutStyle\": \"card\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"20001\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040003150\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"21012\",\n" +
            "        \"layoutStyle\": \"card\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"21012\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040003129\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"24032\",\n" +
            "        \"layoutStyle\": \"bubble\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"110\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040004032\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"23046\",\n" +
            "        \"layoutStyle\": \"bubble\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"111\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040003673\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"23042\",\n" +
            "        \"layoutStyle\": \"bubble\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"101\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040003625\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"23049\",\n" +
            "        \"layoutStyle\": \"bubble\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"112\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040003643\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"23043\",\n" +
            "        \"layoutStyle\": \"bubble\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"102\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040003606\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"23048\",\n" +
            "        \"layoutStyle\": \"bubble\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"113\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040003787\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"30034\",\n" +
            "        \"layoutStyle\": \"bubble\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"103\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040003711\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"29034\",\n" +
            "        \"layoutStyle\": \"bubble\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"114\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040003768\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"24027\",\n" +
            "        \"layoutStyle\": \"bubble\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"104\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040003692\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"24028\",\n" +
            "        \"layoutStyle\": \"bubble\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"105\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040003748\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"23044\",\n" +
            "        \"layoutStyle\": \"bubble\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"106\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040003729\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"23045\",\n" +
            "        \"layoutStyle\": \"bubble\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"108\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040004068\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"24029\",\n" +
            "        \"layoutStyle\": \"bubble\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"109\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040004050\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"38130\",\n" +
            "        \"layoutStyle\": \"card\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"28\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040005024\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"23047\",\n" +
            "        \"layoutStyle\": \"bubble\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"120\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040004141\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"24033\",\n" +
            "        \"layoutStyle\": \"bubble\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"137\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040004121\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"50001\",\n" +
            "        \"renderAttrs\": \"{\\\"weexJs\\\":\\\"https://market.m.taobao.com/app/msgCardDinamicx/message_card_a1/pages/index?wh_ttid=native\\\"}\",\n" +
            "        \"layoutStyle\": \"bubble\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"50001\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1554809733551\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"layoutId\": \"53001\",\n" +
            "        \"renderAttrs\": \"{\\\"weexJs\\\":\\\"https://market.m.taobao.com/app/msgCardDinamicx/message_card/pages/official_compat?wh_ttid=native\\\"}\",\n" +
            "        \"layoutStyle\": \"card\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"53001\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1557333169714\"\n" +
            "    },\n" + "    {\n" +
            "        \"layoutId\": \"30088\",\n" +
            "        \"layoutStyle\": \"bubble\",\n" +
            "        \"nameSpace\": \"tbmessage\",\n" +
            "        \"templateId\": \"115\",\n" +
            "        \"type\": \"UnitComponent\",\n" +
            "        \"updateTime\": \"1536040004159\"\n" +
            "    }\n" +
            "]";

    /**
     * Caps failures. reset() clears stored sync state only on its first three calls. The
     * missing-template check in sync counts as a failure only while fewer than three resets have
     * happened.
     */
    private static int maxResetCount = 3;

    /**
     * Eagerly created singleton; the startup status, the maps and the sync flags all live on this
     * one instance.
     */
    private static final TemplateSyncManager instance = new TemplateSyncManager();

    /**
     * Private, so getInstance is the only way in and every caller shares one status and one cache.
     */
    private TemplateSyncManager() {
    }

    public static TemplateSyncManager getInstance() {
        return instance;
    }

    /**
     * weexjs缓存管理
     */
    private TemplateSyncWeexJsManager templateSyncWeexJsManager =
            new TemplateSyncWeexJsManager();


    /**
     * JSON key read with optInt to key templates in the map; a missing or non-numeric value yields
     * 0.
     */
    private static final String MTOP_KEY_TEMPLATEID = "templateId";
    /**
     * Shared-preferences key holding the whole layout document as text. flush writes it, initCache
     * reads it, and reset empties it.
     */
    private static final String KEY_SYNC = "KEY_SYNC";
    /**
     * Key inside the layout document for the array of template objects.
     */
    private static final String KEY_LAYOUT_MAP = "KEY_LAYOUT_MAP";
    /**
     * Document persisted under KEY_SYNC, holding layoutJsonArray and the last server timestamp;
     * initCache replaces it wholesale with the parsed cache.
     */
    private JSONObject layoutJsonObject = new JSONObject();
    /**
     * Every template object accepted so far, in arrival order. sync appends without removing older
     * entries with the same templateId, while the map keeps only the newest string per id.
     */
    private JSONArray layoutJsonArray = new JSONArray();
    /**
     * Lookup used by getLayout and containLayout; values are template JSON serialized to strings.
     * Readers and the bulk merge in sync also lock on it, so the templates of one page appear
     * together.
     */
    private Map<Integer, String> templateId2LayoutMap =
            new ConcurrentHashMap<Integer, String>();

    /**
     * Set while a page request is in flight or being processed, so sync() calls made during that
     * time are dropped; the success and error callbacks clear it.
     */
    private AtomicBoolean isSyncing = new AtomicBoolean(false);

    /**
     * Startup stages in order: each *_ING value marks a step in progress and the value after it
     * marks that step done. Only forward compare-and-set moves appear in this class, so once past
     * STATUS_START the status never returns to it.
     */
    private static final int STATUS_START = 0;
    private static final int STATUS_INITING = 1;
    private static final int STATUS_INITED = 2;
    private static final int STATUS_CACHEING = 3;
    private static final int STATUS_CACHED = 4;
    private static final int STATUS_DEGRADE_ING = 5;
    private static final int STATUS_DEGRADED = 6;
    private static final int STATUS_FIRSTSYNC_ING = 7;
    private static final int STATUS_FIRSTSYNCED = 8;
    /**
     * getLayout serves data only when this reaches STATUS_FIRSTSYNCED.
     */
    private AtomicInteger status = new AtomicInteger(STATUS_START);

    /**
     * Guards init() so the chain runs once through that entry; the individual steps stay callable
     * and guard themselves through status.
     */
    private boolean isInit = false;

    /**
     * Moves START to INITED, seeding the document with the empty array and the current timestamp,
     * which is 0 before any cache load. At any other status it only logs and returns, which is
     * what lets later steps call it unconditionally during their recovery.
     */
    @WorkerThread
    public void initFast() {
        MessageLog.e(TAG, "initFast start status=" + status.get());
        // 检查状态
        if (!status.compareAndSet(STATUS_START, STATUS_INITING)) {
            MessageLog.e(TAG, "重复init status=" + status.get());
            return;
        }
        //构建模板列表
        try {
            // Seeds the document so flush writes a well-formed shape even if no cache or sync ever
            // replaces it.
            layoutJsonObject.put(KEY_LAYOUT_MAP, layoutJsonArray);
            layoutJsonObject.put(KEY_TIMESTAMP, curTimeStamp.get());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        status.compareAndSet(STATUS_INITING, STATUS_INITED);
        MessageLog.e(TAG, "initFast end status=" + status.get());
    }

    /**
     * Key inside the document for the last server timestamp, which is sent as the timestamp of the
     * next page request.
     */
    private static final String KEY_TIMESTAMP = "KEY_TIMESTAMP";

    /**
     * Moves INITED to CACHED after loading the persisted document. Called at START, it first runs
     * initFast and retries. Called at any later status, it only logs and returns, leaving state
     * untouched.
     */
    @WorkerThread
    public void initCache() {
        MessageLog.e(TAG, "initCache start status=" + status.get());
        // 检查状态
        if (!status.compareAndSet(STATUS_INITED, STATUS_CACHEING)) {
            MessageLog.e(TAG, "initCache异常 status" + status.get());
            initFast();
            // Second attempt after initFast; it succeeds only if initFast has just moved START to
            // INITED.
            if (!status.compareAndSet(STATUS_INITED, STATUS_CACHEING)) {
                MessageLog.e(TAG, "initCache重置异常 status=" + status.get());
                return;
            }
        }
        //读取缓存
        String cache = SharedPreferencesUtil.getStringSharedPreference(KEY_SYNC);
        // An empty cache, on a first run or after reset, skips straight to the weexJs steps and
        // leaves the map empty, so initDegrade then loads the fallback list.
        if (!TextUtils.isEmpty(cache)) {
            try {
                // Only this constructor can throw in the block. On malformed text, the earlier
                // document, timestamp, array and map all stay as they were.
                layoutJsonObject = new JSONObject(cache);
                // Replaces the AtomicLong object itself rather than setting its value. optLong
                // gives 0 when the key is absent, so the next request then sends timestamp 0, the
                // same value reset() sets.
                curTimeStamp = new AtomicLong(layoutJsonObject.optLong(KEY_TIMESTAMP));
                layoutJsonArray = layoutJsonObject.optJSONArray(KEY_LAYOUT_MAP);
                JSONObject jsonObject = null;
                for (int i = 0; i < layoutJsonArray.length(); ++i) {
                    jsonObject = layoutJsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        // optInt yields 0 for a missing id, so such entries collapse onto key 0;
                        // when an id repeats, the later entry wins.
                        int templateId = jsonObject.optInt(MTOP_KEY_TEMPLATEID);
                        templateId2LayoutMap.put(templateId, jsonObject.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //读取缓存
        templateSyncWeexJsManager.initCache();
        // 校正数据
        templateSyncWeexJsManager.fixData(layoutJsonArray);
        status.compareAndSet(STATUS_CACHEING, STATUS_CACHED);
        MessageLog.e(TAG, "initCache end status=" + status.get());
    }

    /**
     * Runs the cache load, the fallback and the first sync once. It needs no explicit initFast: at
     * START, initCache fails its INITED check, runs initFast to reach INITED, and then its retry
     * succeeds.
     */
    public void init() {
        if (!isInit) {
            // 读取配置缓存
            initCache();
            //降级数据
            initDegrade();
            //首次同步
            firstSync();
            isInit = true;
        }
    }


    /**
     * Moves CACHED to DEGRADED, filling the map from the built-in list only if the map is still
     * empty. From an earlier status it first replays initFast and initCache; each is a no-op once
     * the status is past it, so only the missing steps run.
     */
    @WorkerThread
    public void initDegrade() {
        MessageLog.e(TAG, "initDegrade start status=" + status.get());
        // 检查状态
        if (!status.compareAndSet(STATUS_CACHED, STATUS_DEGRADE_ING)) {
            MessageLog.e(TAG, "initDegrade异常 status" + status.get());
            initFast();
            initCache();
            if (!status.compareAndSet(STATUS_CACHED, STATUS_DEGRADE_ING)) {
                MessageLog.e(TAG, "initDegrade重置异常 status=" + status.get());
                return;
            }
        }
        //读取降级数据
        if (templateId2LayoutMap.isEmpty()) {
            try {
                // This local shadows the field. The loop writes into the field through
                // this.layoutJsonArray, so fallback entries also reach the persisted document at
                // the next flush.
                JSONArray layoutJsonArray = new JSONArray(defaultDegredeString);
                JSONObject jsonObject = null;
                for (int i = 0; i < layoutJsonArray.length(); ++i) {
                    jsonObject = layoutJsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        int templateId = jsonObject.optInt(MTOP_KEY_TEMPLATEID);
                        // Id 0 means the entry had no usable templateId, so it is left out of both
                        // the array and the map.
                        if (templateId != 0) {
                            this.layoutJsonArray.put(jsonObject);
                            templateId2LayoutMap.put(templateId, jsonObject.toString());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //降级weexjs
        templateSyncWeexJsManager.initDegrade();
        status.compareAndSet(STATUS_DEGRADE_ING, STATUS_DEGRADED);
        MessageLog.e(TAG, "initDegrade end status=" + status.get());
    }

    /**
     * Twelve hours in milliseconds: 12 × 60 × 60 × 1000 = 43,200,000, computed in int, which holds
     * it.
     */
    private static final long LAYOUT_INTERVAL = 12 * 60 * 60 * 1000;

    /**
     * Preference key storing the wall-clock time a sync run ended; firstSync reads it to throttle
     * requests.
     */
    private static final String KEY_LAYOUT_INTERVAL = "KEY_LAYOUT_INTERVAL";

    /**
     * Moves DEGRADED to FIRSTSYNCED and starts sync only when at least twelve hours have passed
     * since the stored end time. It replays the earlier steps if needed. For example, called at
     * CACHED: initFast and initCache log and return, initDegrade moves the status to DEGRADED, and
     * the retry then succeeds.
     */
    @WorkerThread
    public void firstSync() {
        MessageLog.e(TAG, "firstSync start status=" + status.get());
        // 检查状态
        if (!status.compareAndSet(STATUS_DEGRADED, STATUS_FIRSTSYNC_ING)) {
            MessageLog.e(TAG, "firstSync异常 status" + status.get());
            initFast();
            initCache();
            initDegrade();
            if (!status.compareAndSet(STATUS_DEGRADED, STATUS_FIRSTSYNC_ING)) {
                MessageLog.e(TAG, "firstSync重置异常 status=" + status.get());
                return;
            }
        }
        long lastTime = SharedPreferencesUtil.getLongSharedPreference(KEY_LAYOUT_INTERVAL);
        long now = System.currentTimeMillis();
        // After reset() writes 0, now − 0 exceeds the interval and a sync starts. A clock set
        // backwards gives a negative gap and skips the sync.
        if (now - lastTime < LAYOUT_INTERVAL) {
            MessageLog.e(TAG, "不超过请求间隔");
            status.compareAndSet(STATUS_FIRSTSYNC_ING, STATUS_FIRSTSYNCED);
        } else {
            // The status is marked finished before sync() so getLayout can serve cached or
            // fallback layouts while the request is in flight.
            status.compareAndSet(STATUS_FIRSTSYNC_ING, STATUS_FIRSTSYNCED);
            sync();
        }
        MessageLog.e(TAG, "firstSync end status=" + status.get());
    }


    /**
     * 同步模板后记录weexjs
     *
     * @param jsonObject
     * @param templateId
     */
    private void recordWeexJs(JSONObject jsonObject, int templateId) {
        templateSyncWeexJsManager.recordWeexJs(jsonObject, templateId);
    }

    /**
     * 获取weexjs
     *
     * @param templateId
     */
    @Override
    public String getWeexJs(int templateId) {
        return templateSyncWeexJsManager.getWeexJs(templateId);
    }


    /**
     * Returns a template's JSON string, or "" when it can't answer yet. Before startup completes,
     * it queues the whole chain on the thread pool, one run at a time. After startup, a missing id
     * is remembered in unKownTemplateIdSet and starts sync, so a later call after onSync can find
     * it.
     */
    @Override
    @UiThread
    public String getLayout(int templateId) {
        if (status.get() != STATUS_FIRSTSYNCED) {
            MessageLog.e(TAG, "getLayout异常 status" + status.get());
            // isGetingLayout keeps concurrent UI calls from queuing duplicate recovery runs; it is
            // released after firstSync returns.
            if (isGetingLayout.compareAndSet(false, true)) {
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        // Each step is a no-op once the status is past it, so running all four
                        // resumes after the last completed step.
                        initFast();
                        initCache();
                        initDegrade();
                        firstSync();
                        isGetingLayout.compareAndSet(true, false);
                        MessageLog.e(TAG, "getLayout 重置完成 status" + status.get());
                    }
                });
            } else {
                MessageLog.e(TAG, "getLayout 请求中 status" + status.get());
            }
            return "";
        }
        String result = null;
        synchronized (templateId2LayoutMap) {
            result = templateId2LayoutMap.get(templateId);
        }
        // An empty value counts as unknown, just like a missing key.
        if (TextUtils.isEmpty(result)) {
            //发起请求并记录状态
            synchronized (unKownTemplateIdSet) {
                // Recorded so the final page of a sync can check that the server supplied this id.
                unKownTemplateIdSet.add(templateId);
            }
            // Dropped if a sync is already running; the id stays in the set for that run's final
            // check.
            sync();
            return "";
        }
        return result;
    }

    /**
     * Maps a layout JSON string to "card" or "bubble". Only an exact "card" layoutStyle gives
     * card; empty input, unparseable JSON, a missing field or any other value all give bubble.
     */
    @Override
    public String getLayoutStyle(String result) {
        if (TextUtils.isEmpty(result)) {
            // 默认气泡
            return "bubble";
        }

        try {
            JSONObject json = new JSONObject(result);
            String layoutStyle = json.optString("layoutStyle");
            if (TextUtils.equals("bubble", layoutStyle)) {
                return "bubble";
            } else if (TextUtils.equals("card", layoutStyle)) {
                return "card";
            } else {
                return "bubble";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "bubble";
        }
    }

    /**
     * True for any id present in the map, including ids loaded from cache or the fallback list.
     * Unlike getLayout, it neither checks startup status nor triggers a sync.
     */
    @Override
    public boolean containLayout(int templateId) {
        synchronized (templateId2LayoutMap) {
            return templateId2LayoutMap.containsKey(templateId);
        }
    }

    /**
     * Listeners are notified on the pool thread after each successful page, while this list is
     * locked; add and remove take the same lock.
     */
    private List<ISyncLisenter> syncLisenterList = new ArrayList<ITemplateSyncService.ISyncLisenter>();

    @Override
    public void addSyncLisenter(ISyncLisenter syncLisenter) {
        synchronized (syncLisenterList) {
            syncLisenterList.add(syncLisenter);
        }
    }

    @Override
    public void removeSyncLisenter(ISyncLisenter syncLisenter) {
        synchronized (syncLisenterList) {
            syncLisenterList.remove(syncLisenter);
        }
    }

    /**
     * Passed to setBizId on every sync request.
     */
    static final private int BIZ_ID = 72;

    /**
     * Server timestamp sent with each request. It starts at 0, is replaced from the cache, is
     * updated from every page, and reset() sets it back to 0.
     */
    private AtomicLong curTimeStamp = new AtomicLong(0l);

    //mtop获取layout 分页大小
    private int pageSize = 50;

    /**
     * Ids getLayout could not find. The set is cleared only when a final page finds them all
     * present, or once resets have reached the cap.
     */
    private Set<Integer> unKownTemplateIdSet = Collections.synchronizedSet(new HashSet<Integer>());


    //请求更新layout
    private void sync() {
        // Requests one page per call; returns at once while a page is already being handled, and
        // the callbacks below clear the flag.
        if (isSyncing.get()) {
            MessageLog.e(TAG, "syncing");
            return;
        }
        isSyncing.set(true);
        MessageLog.e(TAG, "sync() called");
        // Builds one page request: count is pageSize (50), and timestamp is the last server
        // timestamp, 0 on a fresh start.
        MtopTaobaoAlimpBentleyTemplateSyncRequest request = new MtopTaobaoAlimpBentleyTemplateSyncRequest();
        request.setCount(pageSize);
        request.setTimestamp(curTimeStamp.get());
        // The request runs asynchronously and this method returns before any callback, which is
        // why getLayout can call it from the UI thread.
        CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID()).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, "onSystemError() called with: requestType = [" + requestType + "], mtopResponse = [" + mtopResponse + "], o = [" + o + "]");
                // A system error ends the run, leaving the stored end time, the cache and the
                // timestamp untouched and notifying no listener.
                isSyncing.set(false);
            }

            @Override
            public void onSuccess(final int requestType, final MtopResponse mtopResponse, final BaseOutDo baseOutDo, final Object o) {
                MessageLog.e(TAG, "onSuccess() called with: requestType = [" + requestType + "], mtopResponse = [" + mtopResponse + "], baseOutDo = [" + baseOutDo + "], o = [" + o + "]");
                // Parsing and persisting move off the callback thread onto the pool.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        JSONObject jsonObject = mtopResponse.getDataJsonObject();

                        JSONObject model = null;
                        // A response without a data object or model goes to onError, which only
                        // logs and clears isSyncing.
                        if (jsonObject != null && (model = jsonObject.optJSONObject("model")) != null) {
                            // next says more pages follow; timestamp becomes the timestamp of the
                            // next request.
                            boolean next = model.optBoolean("next");
                            long timestamp = model.optLong("timestamp");
                            JSONArray templates = model.optJSONArray("templates");
                            boolean fail = false;
                            Map<Integer, String> temptemplatesMap = null;
                            if (templates != null) {
                                temptemplatesMap = new HashMap<>();
                                JSONObject template = null;
                                for (int i = 0; i < templates.length(); ++i) {
                                    template = templates.optJSONObject(i);
                                    // A null element marks the page as failed, but the remaining
                                    // elements are still merged.
                                    if (template == null) {
                                        //算异常
                                        MessageLog.e(TAG, "layout is empty");
                                        fail = true;
                                        continue;
                                    }
                                    int templateId = template.optInt("templateId");
                                    // Appended to the persisted array before the map merge, so
                                    // repeated ids accumulate in the array.
                                    layoutJsonArray.put(template);
                                    // 记录weexjs
                                    recordWeexJs(template, templateId);
                                    temptemplatesMap.put(templateId, template.toString());
                                }
                                //获取unitcenter中的layout+weexjs
                                requestLayouts();
                                // Merged in one locked putAll so readers see a page's templates
                                // together; later ids overwrite earlier values.
                                synchronized (templateId2LayoutMap) {
                                    templateId2LayoutMap.putAll(temptemplatesMap);
                                }
                            }
                            try {
                                // The timestamp advances even on a failed page; reset() below then
                                // sets it back to 0 while resets remain.
                                curTimeStamp.set(timestamp);
                                layoutJsonObject.put(KEY_TIMESTAMP, timestamp);
                                layoutJsonObject.put(KEY_LAYOUT_MAP, layoutJsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                fail = true;
                            }
                            //请求完进行模板检测,未请求到的模板不全则算异常
                            if (!next) {
                                // Lock order is set, then map. getLayout takes each lock on its
                                // own, so no code here nests them the other way.
                                synchronized (unKownTemplateIdSet) {
                                    synchronized (templateId2LayoutMap) {
                                        if (!templateId2LayoutMap.keySet().containsAll(unKownTemplateIdSet) && curResetCount < maxResetCount) {
                                            //算异常
                                            fail = true;
                                        } else {
                                            unKownTemplateIdSet.clear();
                                        }
                                    }
                                }
                            }
                            // On failure, stored state is cleared. On success, the document and
                            // weexJs are persisted and listeners are told, so listeners fire once
                            // per successful page rather than once per run.
                            if (fail) {
                                //算异常
                                reset();
                            } else {
                                flush();
                                synchronized (syncLisenterList) {
                                    for (ISyncLisenter syncLisenter : syncLisenterList) {
                                        if (syncLisenter != null) {
                                            syncLisenter.onSync();
                                        }
                                    }
                                }
                            }
                            // Cleared before the follow-up sync() so that call is not dropped as a
                            // duplicate.
                            isSyncing.set(false);
                            // A run ends on failure or on the last page; otherwise the next page
                            // is requested at once with the timestamp just stored.
                            if (fail || !next) {
                                //请求结束记录时间间隔
                                MessageLog.e(TAG, "记录init时间");
                                // On failure this runs after reset(), so the 0 that reset wrote is
                                // replaced by the current time and firstSync waits another twelve
                                // hours. The cleared KEY_SYNC and the timestamp 0 still take
                                // effect.
                                SharedPreferencesUtil.addLongSharedPreference(KEY_LAYOUT_INTERVAL, System.currentTimeMillis());
                            } else {
                                sync();
                            }
                        } else {
                            //算异常
                            onError(requestType, mtopResponse, o);
                        }
                    }
                });
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                // Handled like a system error: the flag is cleared and nothing else changes.
                MessageLog.e(TAG, "onError() called with: requestType = [" + requestType + "], mtopResponse = [" + mtopResponse + "], o = [" + o + "]");
                isSyncing.set(false);
            }
        }).setBizId(BIZ_ID).startRequest(MtopTaobaoAlimpBentleyTemplateSyncResponse.class);
    }

    /**
     * Latches once the unit-center request is sent. It stays true while the service is
     * unavailable, so a later page retries.
     */
    private boolean firstRequestLayout = true;

    /**
     * True while getLayout's background recovery chain is queued or running.
     */
    private AtomicBoolean isGetingLayout = new AtomicBoolean(false);

    /**
     * Asks the unit-center service to sync its templates for nameSpace "tbmessage" and the groups
     * "base" and "default". Returns early without latching when the service isn't registered yet,
     * and returns after the first request has been sent.
     */
    private void requestLayouts() {
        IUnitCenterService unitCenterService = DelayInitContainer.getInstance().get(IUnitCenterService.class);
        if (unitCenterService == null) {
            return;
        }
        if (!firstRequestLayout) {
            return;
        }
        firstRequestLayout = false;
        MessageLog.e(TAG, "requestLayouts");
        List<String> gList = new ArrayList<String>();
        gList.add("base");
        gList.add("default");
        UnitCenterTemplateParams params = new UnitCenterTemplateParams();
        params.nameSpace = "tbmessage";
        params.gList = gList;
        unitCenterService.onSyncUnitCenterTemplate(params);
    }

    //缓存同步后的layout数据
    private void flush() {
        // Persists weexJs first, then the whole layout document as one string under KEY_SYNC,
        // which initCache reads at the next startup.
        templateSyncWeexJsManager.flushWeexJs();
        MessageLog.e(TAG, "flush");
        SharedPreferencesUtil.addStringSharedPreference(KEY_SYNC, layoutJsonObject.toString());
    }

    /**
     * Counts reset() calls for the life of the process; nothing here lowers it.
     */
    private int curResetCount = 0;

    //清除重置 缓存的timestamp数据
    private void reset() {
        // Clears the persisted document, the stored end time and the timestamp so the next run
        // starts from 0. With maxResetCount 3, calls one to three clear; the fourth only raises
        // the count to 4 and returns. The in-memory map and array are kept, so getLayout still
        // serves what is loaded.
        MessageLog.e(TAG, "reset");
        ++curResetCount;
        if (curResetCount > maxResetCount) {
            // 超过最大重置次数,不再重置
            return;
        }
        SharedPreferencesUtil.addStringSharedPreference(KEY_SYNC, "");
        SharedPreferencesUtil.addLongSharedPreference(KEY_LAYOUT_INTERVAL, 0);
        curTimeStamp.set(0);
    }

}
