/*
 * Keeps a cache of RenderAttrs keyed by template id, built from layout JSON, and uses it to choose
 * and prefetch the JS each template renders with. initCache and initDegradeRenderAttrs pass
 * layouts to recordRenderAttrs, which parses the layout's renderAttrs field, lets a configured
 * id2js URL replace bundleJs, and stores the result. checkPrefetch walks the cache, asks
 * RenderAttrsStretagy which JS type applies, and hands the matching URL to
 * WeexTemplateHelper.updateTemplateToLocal once isAllowed approves it. getJSUrlInfo returns that
 * same decision for one template, so templates must be recorded before either lookup finds
 * anything.
 */
package com.taobao.unit.center.renderattrs

import android.net.Uri
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSON
import com.taobao.message.container.ui.component.weex.WeexTemplateHelper
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.unit.center.data.JSRenderInfo
import com.taobao.unit.center.data.RenderAttrs

import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

import org.json.JSONArray
import org.json.JSONObject

object RenderAttrsManager {
    private const val KEY_RENDER_ATTRS = "renderAttrs"
    private const val CLOSE_PRELOAD_JS = "close_preload_js"

    //templateId --> RenderAttrs
    private val templateId2RenderAttrs = ConcurrentHashMap<Int, RenderAttrs>()
    /**
     * Holds every URL that has passed isAllowed; nothing ever removes entries, so each URL is
     * downloaded at most once while this object lives.
     */
    private val mJSPrefetchSet = HashSet<String>()

    var helper = WeexTemplateHelper()


    /**
     * Entries that are not JSON objects are skipped, a missing templateId reads as 0 through
     * optInt, and a later entry with the same id replaces the earlier one in the cache.
     */
    fun initCache(layoutJsonArray: JSONArray) {
        for (index in 0 until layoutJsonArray.length()) {
            layoutJsonArray.optJSONObject(index)?.also {
                recordRenderAttrs(it, it.optInt("templateId"))
            }
        }
    }

    fun initDegradeRenderAttrs(layout: JSONObject, templateId: Int) {
        recordRenderAttrs(layout, templateId)
    }

    /**
     * Returns the stored RenderAttrs, or null when parsing fails, in which case the cache is left
     * unchanged.
     */
    fun recordRenderAttrs(layout: JSONObject, templateId: Int): RenderAttrs? {
        val jsByTemplateId = RenderAttrsStretagy.id2js(templateId.toString())

        var renderAttrs: RenderAttrs? = null
        val renderAttrsString = layout.optString(KEY_RENDER_ATTRS)
        // Example: for templateId 7 whose layout has no renderAttrs but whose id2js entry is a
        // URL, the result is RenderAttrs(null, url) with no weexJs.
        if (TextUtils.isEmpty(renderAttrsString) && jsByTemplateId != null) {
            MessageLog.w("renderattrs@dxjs", "recordRenderAttrs renderAttrsString empty && id2js != null")
            renderAttrs = RenderAttrs(null, jsByTemplateId)
        } else {
            try {
                renderAttrs = JSON.parseObject(renderAttrsString, RenderAttrs::class.java)
                // A configured id2js URL always wins over the bundleJs parsed from the layout.
                if (jsByTemplateId != null) {
                    MessageLog.w("renderattrs@dxjs", "recordRenderAttrs id2js != null")
                    renderAttrs.bundleJs = jsByTemplateId
                }
            } catch (e: Throwable) {
                MessageLog.e("renderattrs@dxjs", Log.getStackTraceString(e));
            }
        }

        if (renderAttrs != null) {
            MessageLog.e("renderattrs@dxjs","templateId=$templateId, weexJs=${renderAttrs.weexJs}, bundleJs=${renderAttrs.bundleJs}")
            templateId2RenderAttrs[templateId] = renderAttrs
        }

        return renderAttrs
    }

    /**
     * Checks run in order: empty URL, the close_preload_js switch, a host check in env type 0,
     * then the seen-set; returning true also records the URL, so a second call for it returns
     * false.
     */
    private fun isAllowed(url: String): Boolean {
        try {
            if (TextUtils.isEmpty(url)) {
                MessageLog.e("renderattrs@dxjs", " empty js not allowed to  prefetch")
                return false
            }

            // The default "0" keeps prefetching on when the config key is absent.
            if ("1" == ConfigCenterManager.getBusinessConfig(CLOSE_PRELOAD_JS, "0")) {
                MessageLog.e("renderattrs@dxjs", "prefetchRenderAttrs switch off")
                return false
            }

            // When Env.getType() is 0, URLs on either of these two hosts are refused.
            if (0 == Env.getType()) {
                val uri = Uri.parse(url)

                val host = uri.host
                if (TextUtils.equals("staging.example", host) || TextUtils.equals("dev-cdn.example", host)) {
                    MessageLog.e("renderattrs@dxjs", "$url is  allowed to  prefetch")

                    return false
                }
            }

            if (mJSPrefetchSet.contains(url)) {
                MessageLog.e("renderattrs@dxjs", "$url has  tried  prefetch")
                return false
            } else {
                MessageLog.e("renderattrs@dxjs", "prefetch started: $url")
                mJSPrefetchSet.add(url)
            }
        } catch (t: Throwable) {
            MessageLog.e("renderattrs@dxjs", Log.getStackTraceString(t));
            return false
        }

        return true
    }

    /**
     * Only jsType 1 (weexJs) or 0 (bundleJs) triggers a download; the -1 result from the strategy
     * does nothing.
     */
    private fun checPrefetchRenderAttrs(templateId: String, renderAttrs: RenderAttrs) {
        val jsRenderInfo = RenderAttrsStretagy.getJSUrlInfo(templateId, renderAttrs)
        val url: String?
        // jsType 1: weex js, 0: bundle js
        if (jsRenderInfo.jsType == 1) {
            url = renderAttrs.weexJs
            if (url != null && isAllowed(url)) {
                //download weex bundle js
                WeexTemplateHelper.updateTemplateToLocal(url)
            }
        } else if (jsRenderInfo.jsType == 0) {
            url = renderAttrs.bundleJs;

            if (url != null && isAllowed(url)) {
                //download bundle js
                WeexTemplateHelper.updateTemplateToLocal(url)
            }
        }
    }

    fun checkPrefetch() {
        templateId2RenderAttrs.forEach { (templateId, renderAttrs) ->
            checPrefetchRenderAttrs("$templateId", renderAttrs)
        }
    }

    /**
     * Returns null when the template id was never recorded.
     */
    fun getJSUrlInfo(templateId: Int): JSRenderInfo? {
        return templateId2RenderAttrs[templateId]?.let {
            RenderAttrsStretagy.getJSUrlInfo("$templateId", it)
        }
    }
}
