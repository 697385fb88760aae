/*
 * Chooses which JS a template renders with, from remote config switches and the device's JS
 * support. getJSUrlInfo returns jsType 0 (bundleJs) only when close_bundlejs is not "1", DXJSUtil
 * reports JSI, allow_jsi_id admits the template and bundleJs is non-empty; every other path falls
 * to getBasicJSType, which gives 1 (weexJs) or -1 (none). id2js reads a template-id-to-URL map
 * that RenderAttrsManager uses to override bundleJs.
 */
package com.taobao.unit.center.renderattrs

import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.config.OrangeConfigCacheUtil
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.unit.center.data.JSRenderInfo
import com.taobao.unit.center.data.RenderAttrs
import com.taobao.unit.center.util.DXJSUtil

object RenderAttrsStretagy {
    /**
     * An empty JSON object, so with no remote config no template is admitted and no id2js mapping
     * exists.
     */
    private const val DEFAULT_CONFIG = """{}"""
    private const val MOCK_CONFIG = "{\n" +
            "    \"53001\": \"https://cdn.example/msgCardDinamicx/message_card_jscore/0.0.5/official_compat/bundle.js\",\n" +
            "    \"64001\": \"https://cdn.example/msgCardDinamicx/message_card_jscore/0.0.5/goods_single/bundle.js\",\n" +
            "    \"50001\": \"https://cdn.example/msgCardDinamicx/message_card_jscore/0.0.5/message_card_a1/bundle.js\"\n" +
            "}"


    /**
     * Returns 1 only when weexJs is non-empty and DXJSUtil.hasWeex() is true; otherwise -1, even
     * if bundleJs is set.
     */
    private fun getBasicJSType(renderAttrs: RenderAttrs, templateId: String): JSRenderInfo {
        return when {
            //has weexjs && DXJSUtil.hasWeex -> use weexjs
            !TextUtils.isEmpty(renderAttrs.weexJs) && DXJSUtil.hasWeex() -> {
                MessageLog.w("renderattrs@dxjs", "getJSUrlInfo  use weexjs: ${renderAttrs.weexJs}");
                JSRenderInfo(1, renderAttrs)
            }

            //others -> none
            else -> {
                MessageLog.w("renderattrs@dxjs", "getJSUrlInfo default none: templateid = $templateId");
                JSRenderInfo(-1, renderAttrs)
            }
        }
    }

    /**
     * Example: {"all":1} admits every template, while {"53001":1} admits only "53001"; a null
     * config admits none.
     */
    private fun hasId(templateId: String): Boolean {
        val config = OrangeConfigCacheUtil.getCachedJSONConfig("allow_jsi_id", DEFAULT_CONFIG)
        return (config?.getInteger("all") == 1) || (config?.getInteger(templateId) == 1)
    }

    fun getJSUrlInfo(templateId: String, renderAttrs: RenderAttrs): JSRenderInfo {
        // The local default from Env.getDefaultConfig, or "0", applies when the business config
        // has no close_bundlejs value.
        return if ("1" == ConfigCenterManager.getBusinessConfig("close_bundlejs",
                        Env.getDefaultConfig("close_bundlejs", "0"))) {
            MessageLog.w("renderattrs@dxjs", "getJSUrlInfo close_bundlejs == 1");
            getBasicJSType(renderAttrs, templateId)
        } else if (!DXJSUtil.hasJSI()) {
            // not support jsi -> weexjs or none
            MessageLog.w("renderattrs@dxjs", "getJSUrlInfo !hasJSI");
            getBasicJSType(renderAttrs, templateId)
        }

        // has id && renderAttrs.bundleJs exist -> use bundlejs
        else if (hasId(templateId) && !TextUtils.isEmpty(renderAttrs.bundleJs)) {
            MessageLog.w("renderattrs@dxjs", "getJSUrlInfo hasid && renderAttrs.bundleJs exist:${renderAttrs.bundleJs}");
            JSRenderInfo(0, renderAttrs)
        } else {
            getBasicJSType(renderAttrs, templateId)
        }
    }

    /**
     * Returns null when the id has no entry, which leaves the layout's own renderAttrs untouched
     * in recordRenderAttrs.
     */
    fun id2js(id: String): String? {
        val defaultConfig: String = Env.getDefaultConfig("id2js", DEFAULT_CONFIG)
        val config = OrangeConfigCacheUtil.getCachedJSONConfig("id2js", defaultConfig)
        return config?.getString(id)
    }
}
