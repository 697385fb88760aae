/*
 * Keeps an in-memory table of template JSON keyed by integer template id, filled in three stages
 * that the status counter walks in order: a built-in fallback list (initDegrade), the copy
 * persisted in shared preferences (initCache), then remote sync responses (checkSync and its
 * callbacks). Each stage moves status only by compare-and-set from the stage before it, so a stage
 * that finds status elsewhere either runs the earlier stage first or gives up. getTemplateData
 * serves reads from templateId2DataMap. When the first sync has not started it kicks off the
 * staged load in the background, and on a miss it requests a single-template fetch; each hit is
 * passed through a config-driven layout id rewrite. Sync callbacks append to the persisted array,
 * flush it, and fire each waiting listener once before removing it. templateId2DataMap's monitor
 * guards compound updates together with convertIdResultTag, while syncLisenterList has its own
 * monitor.
 */
package com.taobao.unit.center.sync

import android.support.annotation.UiThread
import android.support.annotation.WorkerThread
import android.text.TextUtils
import android.util.Log
import android.util.SparseIntArray

import com.alibaba.fastjson.JSON
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.threadpool.ThreadPoolManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.SharedPreferencesUtil
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel
import com.taobao.unit.center.renderattrs.RenderAttrsManager
import com.taobao.unit.center.sync.model.TemplateRequest
import com.taobao.unit.center.sync.packer.TemplatePacker
import com.taobao.unit.center.sync.syncable.SyncHandler
import com.taobao.unit.center.sync.syncable.TemplateSyncable
import com.taobao.unit.center.sync.tool.EnvTool
import com.taobao.unit.center.sync.tool.ForegroundEvent
import com.taobao.unit.center.sync.tool.ForegroundEventListener
import com.taobao.unit.center.sync.tool.ForegroundSwitchManager
import com.taobao.unit.center.templatesync.ITemplateSyncService

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements ITemplateSyncService. The fields below are per instance; getInstance hands out one
 * lazily created instance, and the thread-pool tasks started here read and write the same fields.
 */
class TemplateSyncManagerV2 : ITemplateSyncService {


    /**
     * Preference key under which flush stores the whole dataJsonObject as one string and from
     * which initCache reads it back; reset writes an empty string under it.
     */
    private val KEY_SYNC = "KEY_SYNC"
    // 本地缓存对象中模板数组的key。
    private val KEY_LAYOUT_MAP = "KEY_LAYOUT_MAP"
    // 模板数据的一个key。
    private val KEY_LAYOUTID = "layoutId"

    /**
     * Sync helper holding the incremental timestamp and the in-flight flag; remoteSyncSuccessFunc
     * updates both after each response page.
     */
    private val syncable = TemplateSyncable.getInstance()

    /**
     * In-memory mirror of what is persisted: an object holding dataJsonArray under KEY_LAYOUT_MAP.
     * After a full sync or a cache load, both fields refer to the same array, so later appends
     * show up in the next flush.
     */
    private var dataJsonObject = JSONObject()
    /**
     * Every template object received, in arrival order, including repeats of the same templateId;
     * when initCache reloads it, the later entry for an id overwrites the earlier one in the maps.
     */
    private var dataJsonArray = JSONArray()

    /**
     * templateId to serialized template JSON, the source for getTemplateData and containTemplate.
     * Its own monitor is taken for updates that must change it together with convertIdResultTag.
     */
    private val templateId2DataMap = ConcurrentHashMap<Int, String>()
    /**
     * templateId to layoutId string; templateDataConvert overwrites an entry with the mapped id
     * once it rewrites that template.
     */
    private val templateId2LayoutIdMap = ConcurrentHashMap<Int, String>()

    /**
     * Listeners waiting for the next load or sync; each is called once and then removed, so a
     * caller that wants later updates must add itself again. All access goes through the list's
     * monitor.
     */
    private val syncLisenterList = ArrayList<com.taobao.unit.center.templatesync.ITemplateSyncService.ISyncLisenter>()

    /**
     * Set while a background staged load started by getTemplateData is running, so repeated reads
     * start at most one such task at a time.
     */
    private val isGetingLayout = AtomicBoolean(false)

    /**
     * Number of reset calls that still clear storage; curResetCount counts past it and later calls
     * do nothing.
     */
    private val maxResetCount = 3


    // 模板的状态
    // 降级中。。。
    private val STATUS_DEGRADE_ING = 1
    // 已降级
    private val STATUS_DEGRADED = 2
    // 缓存中。。。
    private val STATUS_CACHEING = 3
    // 缓存成功
    private val STATUS_CACHED = 4
    // 首次更新中。。。
    private val STATUS_FIRSTSYNC_ING = 5
    // 首次更新完成。。。。
    private val STATUS_FIRSTSYNCED = 6

    /**
     * Initial value of status; only initDegrade moves status away from it.
     */
    private var STATUS_START = 0

    /**
     * Counts every reset call for the life of the instance and is never decremented, so at most
     * maxResetCount resets take effect.
     */
    private var curResetCount = 0

    /**
     * Set at the end of init; while true, init does nothing.
     */
    private var isInit = false

    /**
     * Length of the templateid2layoutid config string last parsed by templateDataConvert. It
     * starts at 0, so the three-character default "{\n}" is parsed on the first call.
     */
    private var sConfigLength = 0


    /**
     * Load-stage state machine: 0 start, 1 and 2 fallback loading and loaded, 3 and 4 preference
     * cache loading and loaded, 5 and 6 first sync starting and started. Every transition is a
     * compare-and-set from the stage just before, so concurrent callers cannot run the same stage
     * twice.
     */
    private val status = AtomicInteger(STATUS_START)

    // 存储templateId到layoutId的映射关系
    private val sLayoutIdMapping = SparseIntArray()

    /**
     * templateIds whose stored data has already been rewritten by templateDataConvert; the sync
     * callbacks delete an id when they store fresh data for it, so the new copy is rewritten again
     * on its next read.
     */
    private val convertIdResultTag = SparseIntArray()

    // 将缓存的最新模版数据写到本地
    private fun flush() {
        // Writes the whole in-memory cache as one string, replacing what was stored. Only
        // remoteSyncSuccessFunc calls it, after a page with no errors, so entries added by a
        // single-template fetch reach storage only at the next clean full sync.
        MessageLog.e("dev@sync", "flush")
        SharedPreferencesUtil.addStringSharedPreference(KEY_SYNC, dataJsonObject.toString())

    }

    /**
     * 初始化降级方案
     */
    private fun initDegrade() {
        // Loads the built-in fallback templates so reads have data before the preference cache or
        // any sync is available. It runs only from status 0; any other status logs and returns, so
        // the repeated calls from checkSync, initCache and getTemplateData do nothing after the
        // first.
        MessageLog.e("dev@sync", "initDegrade start status=" + status.get())
        if (!status.compareAndSet(STATUS_START, STATUS_DEGRADE_ING)) {
            MessageLog.e("dev@sync", "initDegrade重复 status" + status.get())
            return
        }

        try {
            // Fixed fallback list whose entries carry the same fields as synced templates; some
            // also carry a renderAttrs string. Two entries share layoutId 106002 under different
            // templateIds, and both are kept because the maps are keyed by templateId.
            val degradeJsonArray = JSONArray("[\n" +
                    "  {\n" +
                    "    \"layoutId\": \"10003\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"33\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040002838\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"3001\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"2\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040002178\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"5001\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"3\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040002142\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"7001\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"4\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040002089\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"8001\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"5\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040002108\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"8003\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"6\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040002161\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"7002\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"7\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040002214\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"8004\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"20\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040002232\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"11001\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"31\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040002887\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"10002\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"32\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040002869\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"20001\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"20001\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040003150\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"21012\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"21012\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040003129\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"24032\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"110\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040004032\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"23046\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"111\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040003673\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"23042\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"101\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040003625\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"23049\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"112\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040003643\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"23043\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"102\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040003606\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"23048\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"113\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040003787\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"30034\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"103\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040003711\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"29034\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"114\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040003768\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"24027\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"104\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040003692\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"24028\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"105\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040003748\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"23044\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"106\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040003729\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"23045\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"108\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040004068\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"24029\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"109\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040004050\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"38130\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"28\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040005024\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"23047\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"120\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040004141\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"24033\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"137\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040004121\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"50001\",\n" +
                    "    \"renderAttrs\": \"{\\\"weexJs\\\":\\\"https://market.example/app/msgCardDinamicx/message_card_a1/pages/index?wh_ttid=native\\\"}\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"50001\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1554809733551\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"53001\",\n" +
                    "    \"renderAttrs\": \"{\\\"weexJs\\\":\\\"https://market.example/app/msgCardDinamicx/message_card/pages/official_compat?wh_ttid=native\\\"}\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"53001\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1557333169714\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"98001\",\n" +
                    "    \"renderAttrs\": \"{\\\"weexJs\\\":\\\"https://market.example/app/msgCardDinamicx/message_card/pages/hudong_like_single_attachment?wh_weex=true&wh_ttid=native\\\"}\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"98001\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1579425196978\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"99001\",\n" +
                    "    \"renderAttrs\": \"{\\\"weexJs\\\":\\\"https://market.example/app/msgCardDinamicx/message_card/pages/hudong_like_mult_attachment?wh_weex=true&wh_ttid=native\\\"}\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"99001\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1579442644431\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"113001\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"113001\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1576477882958\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"30088\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"115\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1536040004159\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"88001\",\n" +
                    "    \"layoutStyle\": \"card\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"88001\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1576477882958\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"106001\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"106001\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1576477882958\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"106002\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"106002\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1576477882958\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"110001\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"110001\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1576477882958\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"109002\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"109002\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1576477882958\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"107001\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"107001\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1576477882958\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"106002\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"106003\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1576477882958\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"114002\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"114002\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1576477882958\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"layoutId\": \"73002\",\n" +
                    "    \"renderAttrs\": \"{\\\"weexJs\\\":\\\"https://market.example/app/msgCardDinamicx/message_card/pages/group_broadcast_text_content_card?wh_ttid=native\\\"}\",\n" +
                    "    \"layoutStyle\": \"bubble\",\n" +
                    "    \"nameSpace\": \"tbmessage\",\n" +
                    "    \"templateId\": \"73002\",\n" +
                    "    \"type\": \"UnitComponent\",\n" +
                    "    \"updateTime\": \"1569474958034\"\n" +
                    "  }\n" +
                    "]")

            // Each entry is passed to RenderAttrsManager.initDegradeRenderAttrs and stored by
            // templateId. optInt turns a numeric string such as "33" into 33, while a missing or
            // non-numeric templateId gives 0 and the entry is skipped.
            val len = degradeJsonArray.length()
            for (i in 0 until len) {
                val oneLayout = degradeJsonArray.optJSONObject(i)
                if (oneLayout != null) {
                    val layoutId = oneLayout.optInt("templateId")
                    if (layoutId != 0) {
                        RenderAttrsManager.initDegradeRenderAttrs(oneLayout, layoutId)
                        // Later cache loads and sync responses write to the same maps by
                        // templateId and replace these fallback entries.
                        templateId2DataMap[layoutId] = oneLayout.toString()
                        templateId2LayoutIdMap[layoutId] = oneLayout.optString(KEY_LAYOUTID)
                    }
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }


        // In a debug build with the skip_check_sync switch set to "1", the fallback data is
        // dropped right after loading, so until the cache or a sync fills the map, lookups miss
        // and go to single-template fetches.
        if (Env.isDebug()) {
            val businessLocalSync = ConfigManager.getInstance().getConfigCenter().getBusinessConfig("skip_check_sync", "0")
            if (businessLocalSync == "1") {
                synchronized(templateId2DataMap) {
                    MessageLog.e("dev@sync", "Debug包清理了已缓存的templateData")

                    templateId2DataMap.clear()
                }

            }

        }

        // Only now can initCache see status 2 and proceed. A JSON error above still reaches this
        // line, so a partly read fallback list still counts as loaded.
        status.compareAndSet(STATUS_DEGRADE_ING, STATUS_DEGRADED)
        MessageLog.e("dev@sync", "initDegrade end status=" + status.get())
    }

    /**
     * 是否单个模版同步
     */
    fun checkDoSingleMakeup(templateId: String): Boolean {
        // Requests one template from the server on a pool thread when the
        // open_single_template_sync switch is "1", its default; the response goes to
        // remoteSingleSyncFunc. Returns true only when a request was scheduled. This method keeps
        // no record of pending ids, so each miss in getTemplateData schedules its own request.
        val openSingleSync = ConfigManager.getInstance().getConfigCenter().getBusinessConfig("open_single_template_sync", "1")
        if ("1" == openSingleSync) {
            // The logged stack trace shows which call path triggered the fetch.
            MessageLog.e("dev@sync", "checkDoSingleMakeup called , called stack is " + Log.getStackTraceString(Throwable()))
            ThreadPoolManager.getInstance()
                    .doAsyncRun(object : BaseRunnable() {
                        override fun execute() {
                            // The id is passed as a string; the first argument, 100, is the same
                            // for every TemplateRequest in this class.
                            SyncHandler.doRemoteSyncSingle(TemplateRequest(100, templateId), syncable
                            ) { successResult -> remoteSingleSyncFunc(successResult) }
                        }
                    })
            return true
        }
        return false
    }


    /**
     * 单个模版同步补偿回调
     */
    internal fun remoteSingleSyncFunc(response: JSONObject) {
        // Stores the result of a single-template fetch. Only the first element of
        // model.templateInfos is used, and an absent or empty array leaves everything unchanged,
        // listeners included. The template is appended to dataJsonArray, its render attributes
        // recorded and its data and layout id put in the maps; nothing is flushed here.
        MessageLog.e("dev@sync", "templateSingleSync remoteSingleSyncSuccessFunc")
        // 解析模板数据
        var templateDatas = response.optJSONObject("model")?.optJSONArray("templateInfos")
        if (templateDatas != null && templateDatas.length() > 0) {
            val templateData = templateDatas.get(0) as JSONObject
            MessageLog.e("dev@sync", "templateSingleSync templateData is $templateData")
            val tmpMap = HashMap<Int, String>()
            val templateId = templateData.optInt("templateId")
            val layoutId = templateData.optString(KEY_LAYOUTID)
            dataJsonArray.put(templateData)
            //记录模板数据中的渲染属性
            RenderAttrsManager.recordRenderAttrs(templateData, templateId)
            tmpMap[templateId] = templateData.toString()
            // The conversion tag is cleared under the same lock as the put, so templateDataConvert
            // rewrites this fresh copy on its next read, as after a full sync.
            synchronized(templateId2DataMap) {
                templateId2DataMap.putAll(tmpMap)
                convertIdResultTag.delete(templateId)
            }
            if (layoutId != null) {
                templateId2LayoutIdMap[templateId] = layoutId
            }

            // layoutInfo处理
            val layoutInfo = response.optJSONObject("model")?.optJSONObject("layoutIdMapLayoutInfos")?.optJSONObject(layoutId)
            // The layout info is looked up under the template's layoutId in
            // layoutIdMapLayoutInfos; when present it is parsed with fastjson and replaces
            // LayoutSyncManager's current model. A parse failure is only logged, and the template
            // data stored above stays.
            if (layoutInfo != null) {
                try {
                    val layoutModel = JSON.parseObject(layoutInfo.toString(), UnitCenterLayoutInfoModel::class.java)
                    LayoutSyncManager.getInstance().unitCenterLayoutInfoModel = layoutModel
                    MessageLog.e("dev@sync", "layoutInfo已补偿$layoutModel")

                } catch (t: Throwable) {
                    MessageLog.e("dev@sync", "templateSingleSync parse layoutModel error :" + Log.getStackTraceString(t))
                }

            }
            // Fires and removes every waiting listener, the same one-shot pattern used after a
            // full sync and after the background cache load.
            synchronized(syncLisenterList) {
                val iterator = syncLisenterList.iterator()
                while (iterator.hasNext()) {
                    val lisenter = iterator.next()
                    MessageLog.e("dev@sync", "templateSingleSync syncLisenter onSync:$lisenter")
                    lisenter.onSync()
                    iterator.remove()
                }
            }
        }
    }

    /**
     * 模版同步回调
     */
    private fun remoteSyncSuccessFunc(response: JSONObject) {
        // Handles one page of a full sync response: stores model.templates, updates the
        // incremental timestamp, then either flushes and notifies listeners or, on any error,
        // resets storage. When model.next is true and nothing failed it requests the following
        // page with itself as the callback, so a multi-page sync is a chain of these calls. A
        // response without model changes nothing.
        MessageLog.e("dev@sync", "templateSync remoteSyncSuccessFunc")
        val model = response.optJSONObject("model")
        if (model != null) {
            // Becomes true on a null entry in templates or a JSON error while storing the array.
            // Either way the page is still merged into memory, but storage is reset instead of
            // flushed.
            var exception = false
            // 判断是否需要连续拉取
            val needNext = model.optBoolean("next")
            //最新的时间戳
            val timestampServer = model.optLong("timestamp")
            // An absent templates array is not an error: the timestamp is still advanced and the
            // flush still happens.
            val templateDatas = model.optJSONArray("templates")
            if (templateDatas != null) {
                val tmpMap = HashMap<Int, String>()
                val len = templateDatas.length()
                for (i in 0 until len) {
                    val templateData = templateDatas.optJSONObject(i)
                    if (templateData == null) {
                        exception = true
                        MessageLog.e("BaseRunnable", "layout is empty")
                    } else {
                        val templateId = templateData.optInt("templateId")
                        dataJsonArray.put(templateData)
                        //记录模板数据中的渲染属性
                        RenderAttrsManager.recordRenderAttrs(templateData, templateId)
                        tmpMap[templateId] = templateData.toString()
                        templateId2LayoutIdMap[templateId] = templateData.optString(KEY_LAYOUTID)

                    }

                }

                // Merged under the map's lock together with clearing conversion tags, so each
                // updated id gets its new data rewritten once by templateDataConvert.
                synchronized(templateId2DataMap) {
                    templateId2DataMap.putAll(tmpMap)
                    for (id in tmpMap.keys) {
                        convertIdResultTag.delete(id)
                    }
                }
            }
            try {
                // The new timestamp is stored before the exception check, but reset sets it back
                // to 0 while resets remain.
                syncable.updateLocalIncTimeStamp(timestampServer)
                dataJsonObject.put(KEY_LAYOUT_MAP, dataJsonArray)
            } catch (e: JSONException) {
                e.printStackTrace()
                exception = true
            }

            if (exception) {
                // 有任何异常情况出现都需要清理
                MessageLog.e("dev@sync", "reset for exception")
                // reset clears only the stored string and the timestamp; the merged data stays in
                // memory and is written out again by the next clean flush, since dataJsonObject
                // still holds the array.
                reset()
            } else {
                flush()
                synchronized(syncLisenterList) {
                    val iterator = syncLisenterList.iterator()
                    while (iterator.hasNext()) {
                        iterator.next().onSync()
                        iterator.remove()
                    }
                }
            }
            // Cleared before any next-page request is made, so the flag is off between pages.
            syncable.isSyncing().set(false)
            if (!exception && needNext) {
                // Each page's callback requests the next one until a response has next false or a
                // page fails.
                syncable.doRemoteSync(TemplateRequest(100),
                        { successResult -> remoteSyncSuccessFunc(successResult) })
            } else {
                // After the last page, a debug build with skip_check_sync set to "1" empties the
                // template map again, so debug reads keep going to single-template fetches.
                if (Env.isDebug()) {
                    val businessLocalSync = ConfigManager.getInstance().getConfigCenter().getBusinessConfig("skip_check_sync", "0")
                    if (businessLocalSync == "1") {
                        synchronized(templateId2DataMap) {
                            MessageLog.e("dev@sync", "Debug包清理了已缓存的templateData")
                            templateId2DataMap.clear()
                        }

                    }

                }
                MessageLog.e("dev@sync", "记录init时间")
            }

        }

    }

    /**
     * 重启模版特化数据更新流程
     *
     */
    private fun reset() {
        // Clears the persisted cache string and sets the incremental timestamp held by syncable to
        // 0. The count is raised before the check, so calls 1 to 3 take effect; on the fourth,
        // curResetCount becomes 4, which exceeds 3, and the call returns without touching storage.
        // In-memory maps and arrays are never cleared here.
        curResetCount++
        if (curResetCount > maxResetCount) {
            return
        }
        SharedPreferencesUtil.addStringSharedPreference(KEY_SYNC, "")
        syncable.updateLocalIncTimeStamp(0)
    }


    /**
     * Applies the templateid2layoutid config mapping to a template's data: if the mapping has a
     * non-negative layout id for templateId and this copy has not been rewritten yet, it replaces
     * the layoutId field, stores the result in both maps and tags the id. Example: a config of
     * {"2":3002} and stored data with layoutId "3001" for template 2 returns that data with
     * layoutId "3002", and getLayoutId(2) then gives "3002" too.
     */
    private fun templateDataConvert(templateId: Int, data: String): String {
        val configCenter = ConfigManager.getInstance().getConfigCenter()
        val templateId2LayoutJson = configCenter.getBusinessConfig("templateid2layoutid", "{\n}")
        // Parsing happens only when the config string's length differs from the last parsed one;
        // parsed pairs are put into sLayoutIdMapping, overwriting existing keys, and none are
        // removed.
        if (templateId2LayoutJson.length != sConfigLength) {
            sConfigLength = templateId2LayoutJson.length
            val templateId2LayoutJsonObject = JSON.parseObject(templateId2LayoutJson)
            // The default "{\n}" parses to an empty object and adds nothing.
            if (templateId2LayoutJsonObject != null && templateId2LayoutJsonObject.size > 0) {
                val nameSet = templateId2LayoutJsonObject.keys
                for (key in nameSet) {
                    sLayoutIdMapping.put(Integer.parseInt(key), templateId2LayoutJsonObject.getIntValue(key))
                }
            }
        }
        // -1 means no mapping; SparseIntArray.get returns 0 for a missing key, so the key is
        // checked first instead of trusting get.
        var layoutId = -1
        if (sLayoutIdMapping.indexOfKey(templateId) >= 0) {
            layoutId = sLayoutIdMapping.get(templateId)
        }
        var result = data
        // Each synced copy of a template is rewritten at most once. After convertIdResultTag is
        // set, later calls return the stored data as it is, even if the mapping for that id
        // changes. A negative mapped value counts as no mapping.
        if (layoutId >= 0 && convertIdResultTag.indexOfKey(templateId) < 0) {
            // The new id is stored as a string, the same form the fallback entries and
            // templateId2LayoutIdMap use.
            val jsonObject = JSON.parseObject(data)
            jsonObject["layoutId"] = "" + layoutId
            result = JSON.toJSONString(jsonObject)
            templateId2DataMap[templateId] = result
            templateId2LayoutIdMap[templateId] = "" + layoutId
            convertIdResultTag.put(templateId, 1)
        }
        return result
    }


    /**
     * Makes sure the fallback and cache stages have run, marks the first sync as started, then
     * asks SyncHandler for a remote check whose response goes to remoteSyncSuccessFunc. If status
     * is neither 6 nor 4 it runs initDegrade and initCache itself and retries; if the retry still
     * fails, as while another thread is mid-stage, it returns without contacting the server. It
     * blocks on those stages, hence the worker-thread annotation.
     */
    @WorkerThread
    fun checkSync() {
        MessageLog.e("dev@sync", "template checkSync start status=" + status.get())
        if (status.get() != STATUS_FIRSTSYNCED) {
            // 如果当前状态不是缓存成功则先执行缓存
            if (!status.compareAndSet(STATUS_CACHED, STATUS_FIRSTSYNC_ING)) {
                MessageLog.e("dev@sync", "template checkSync异常 status" + status.get())
                initDegrade()
                initCache()
                if (!status.compareAndSet(STATUS_CACHED, STATUS_FIRSTSYNC_ING)) {
                    MessageLog.e("dev@sync", "template checkSync重置异常 status=" + status.get())
                    return
                }
            }

            // Status reaches 6 as soon as the request is about to go out, not when its response
            // arrives; from here on getTemplateData stops starting background loads.
            status.compareAndSet(STATUS_FIRSTSYNC_ING, STATUS_FIRSTSYNCED)
        }
        // Runs on every call once status is 6, including the calls made by init's foreground
        // listener.
        SyncHandler.doCheckSync(TemplateRequest(100), syncable) { result -> remoteSyncSuccessFunc(result) }
        MessageLog.e("dev@sync", "template checkSync end status=" + status.get())
    }


    /**
     * True for fallback, cached and synced entries alike; unlike getTemplateData it triggers no
     * load or fetch.
     */
    override fun containTemplate(templateId: Int): Boolean {
        synchronized(templateId2DataMap) {
            return templateId2DataMap.containsKey(templateId)
        }
    }


    /**
     * Null for an id never loaded; after templateDataConvert rewrites a template, this returns the
     * mapped id.
     */
    override fun getLayoutId(templateId: Int): String? {
        return templateId2LayoutIdMap.get(templateId)
    }

    /**
     * Delegates entirely to TemplatePacker; the layout string is not looked up in this class's
     * maps.
     */
    override fun getLayoutStyle(layout: String): String {
        return TemplatePacker.getLayoutStyle(layout)
    }

    /**
     * 获取模板数据，如果数据没有则返回降级数据或者空字符串""
     *
     */
    @UiThread
    override fun getTemplateData(templateId: Int): String {
        // Until status reaches 6, each read calls initDegrade, which on the very first call fills
        // the fallback data synchronously on this thread, and starts at most one background task
        // that loads the cache, notifies listeners and runs checkSync.
        if (status.get() != STATUS_FIRSTSYNCED) {
            MessageLog.e("dev@sync", "getTemplateData status异常 status=" + status.get())
            initDegrade()
            // 保证只有一个缓存线程被执行到
            if (isGetingLayout.compareAndSet(false, true)) {
                ThreadPoolManager.getInstance()
                        .doAsyncRun(object : BaseRunnable() {
                            override fun execute() {
                                initCache()
                                //cache 完成之后调用cache时的监听
                                synchronized(syncLisenterList) {
                                    val iterator = syncLisenterList.iterator()
                                    while (iterator.hasNext()) {
                                        val lisenter = iterator.next()
                                        MessageLog.e("dev@sync", "getTemplateData syncLisenter onSync:$lisenter")

                                        lisenter.onSync()
                                        iterator.remove()
                                    }
                                }


                                checkSync()
                                // Cleared only after checkSync returns, so reads during the whole
                                // load and first check start no second task.
                                isGetingLayout.compareAndSet(true, false)
                                MessageLog.e("BaseRunnable", "getTemplateData 重置完成 status=" + status.get())
                            }
                        })
            } else {
                MessageLog.e("dev@sync", "getTemplateData 请求中 status" + status.get())
            }
        }
        // Read under the map's lock so it does not interleave with a sync callback's putAll or a
        // debug clear.
        val data: String? = synchronized(templateId2DataMap) { templateId2DataMap[templateId] }
        // A miss returns "" at once and schedules a single-template fetch; the data is available
        // only on a later read, and listeners added with addSyncLisenter are fired when the fetch
        // is stored.
        if (TextUtils.isEmpty(data)) {
            // 如果为空的话就需要补偿
            MessageLog.e("dev@sync", "getTemplateData 需要单个补偿 templateId:$templateId")
            checkDoSingleMakeup(templateId.toString())
            return ""
        }
        // Non-empty data goes through the layout id mapping on every read; after the first rewrite
        // the stored copy is already converted and comes back unchanged.
        return templateDataConvert(templateId, data!!)
    }


    /**
     * 从本地读取数据，如果环境切换了则需要清理相关信息
     *
     */
    fun initCache() {
        // Loads the persisted cache written by flush into the maps. It runs only from status 2;
        // otherwise it calls initDegrade once and retries, returning if status is still not 2, for
        // example when the cache is already loaded.
        MessageLog.e("dev@sync", "initCache start status=" + status.get())
        if (!status.compareAndSet(STATUS_DEGRADED, STATUS_CACHEING)) {
            // 需要刷新时也需要判断当前的状态，如果不是已降级或者缓存成功的话需要再次降级一次
            MessageLog.e("dev@sync", "initCache异常 status" + status.get())
            initDegrade()
            if (!status.compareAndSet(STATUS_DEGRADED, STATUS_CACHEING)) {
                MessageLog.e("dev@sync", "initCache重置异常 status=" + status.get())
                return
            }
        }

        val data = SharedPreferencesUtil.getStringSharedPreference(KEY_SYNC)
        // When isSwitchEnv returns true the stored data is not loaded; its callback, given the new
        // and old environment, calls reset. Stored data is also skipped when the string is empty,
        // as it is after a reset.
        if (!EnvTool.isSwitchEnv("KEY_LAST_ENV1") { newEnv: Int, oldEnv: Int ->
                    MessageLog.e("dev@sync", "template reset for env change from $oldEnv to $newEnv")
                    reset()
                } && !TextUtils.isEmpty(data)) {
            try {
                // Replaces both in-memory holders, so dataJsonArray is again the array inside
                // dataJsonObject and later appends are persisted by flush.
                dataJsonObject = JSONObject(data)
                dataJsonArray = dataJsonObject.optJSONArray(KEY_LAYOUT_MAP)

                val len = dataJsonArray.length()

                // Entries are keyed by templateId and overwrite fallback entries; when an id
                // appears more than once, the last occurrence wins.
                for (i in 0 until len) {
                    val oneLayout = dataJsonArray.optJSONObject(i)
                    if (oneLayout != null) {
                        val layoutId = oneLayout.optInt("templateId")
                        templateId2DataMap[layoutId] = oneLayout.toString()
                        templateId2LayoutIdMap[layoutId] = oneLayout.optString(KEY_LAYOUTID)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Render attributes for the whole loaded array are handed over in one call here,
            // whereas the sync callbacks record them per template.
            RenderAttrsManager.initCache(dataJsonArray)
        }
        // Runs whether or not anything was loaded, including after an environment switch.
        RenderAttrsManager.checkPrefetch()
        // Reaching 4 is what lets checkSync start the first sync; a JSON error above still ends in
        // 4 with whatever entries were read.
        status.compareAndSet(STATUS_CACHEING, STATUS_CACHED)
        MessageLog.e("dev@sync", "initCache end status=" + status.get())
    }

    /**
     * 初始化调用
     *
     */
    override fun init() {
        // The first call registers a listener that runs checkSync on a pool thread each time the
        // app returns to the foreground, then runs the three stages and LayoutSyncManager's init
        // on the calling thread, where checkSync, despite its worker-thread annotation, executes
        // directly.
        if (!isInit) {
            ForegroundSwitchManager.init()
            ForegroundSwitchManager.addListener(object : ForegroundEventListener {
                override fun onEvent(event: ForegroundEvent) {
                    if (event == ForegroundEvent.BACK_2_FORE) {
                        //从后台切换到前台的时候更新一波
                        ThreadPoolManager.getInstance().doAsyncRun(object : BaseRunnable() {
                            override fun execute() {
                                checkSync()
                            }
                        })
                    }
                }
            })
            initDegrade()
            initCache()
            checkSync()
            LayoutSyncManager.getInstance().init()
            isInit = true
        }
    }

    /**
     * The listener is fired once by the next cache load or sync and then dropped; adding the same
     * listener twice keeps both copies, so it is fired twice.
     */
    override fun addSyncLisenter(lisenter: com.taobao.unit.center.templatesync.ITemplateSyncService.ISyncLisenter) {
        synchronized(syncLisenterList) { syncLisenterList.add(lisenter) }
    }

    /**
     * Removes one occurrence; a listener that has already fired was removed then, and removing it
     * again does nothing.
     */
    override fun removeSyncLisenter(lisenter: com.taobao.unit.center.templatesync.ITemplateSyncService.ISyncLisenter) {
        synchronized(syncLisenterList) { syncLisenterList.remove(lisenter) }
    }


    companion object {
        private var instance: TemplateSyncManagerV2? = null

        /**
         * Created on first request; the class lock is taken only while the instance is still null.
         */
        fun getInstance(): TemplateSyncManagerV2 {
            if (null == instance) {
                synchronized(TemplateSyncManagerV2::class.java) {
                    if (null == instance) {
                        instance = TemplateSyncManagerV2()
                    }
                }
            }
            return instance!!
        }
    }


}
