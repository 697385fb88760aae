/*
 * Holds config-driven fallbacks for unsupported content. checkInterceptByUrl finds a rule for a
 * URL's host plus path in a cached JSON config and, when the rule matches, shows its toast and
 * reports the URL as intercepted. msgtype2text maps a message type to display text from a business
 * config. The parsed config is kept in msgtype2textObject and parsed again only when the config
 * text's length changes, which the shared length field tracks. Both lookups log errors and return
 * a null or false result instead of throwing.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.chat.component.messageflow.data.MessageVO
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody
import com.taobao.message.datasdk.facade.message.util.CustomMsgBodyExtUtil
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.config.OrangeConfigCacheUtil
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

object DegradeConvertHelper {

    const val TAG = "cbq@degrade"

    private const val MOCK_CONFIG = """{
    "110": "当前版本暂不支持该消息类型"
}"""

    private const val DEFAULT_CONFIG = "{}"

    const val MSGTYPE2TEXT = "msgtype2text"

    /**
     * Parsed msgtype-to-text map shared by all calls; stays null until a parse succeeds.
     */
    private var msgtype2textObject: JSONObject? = null

    /**
     * 按 host+path 查找拦截配置；若 query 包含全部 queryContents，则弹出配置的 toast 并拦截
     */
    fun checkInterceptByUrl(ctx: Context?, url: String, sharedKey: String?): Boolean {
        try {
            if (TextUtils.isEmpty(url)) return false
            val parsed = Uri.parse(url)
            val host = parsed.host
            val path = parsed.path
            // The rule key is host followed directly by path, e.g. host "h" and path "/p" give
            // "h/p"; the query is not part of it.
            val key = host + path
            val interceptConfig =
                OrangeConfigCacheUtil.getCachedJSONConfig(
                    sharedKey!!,
                    Env.getDefaultConfig(sharedKey, DEFAULT_CONFIG)
                )
            // A URL with no rule for its key is never intercepted.
            val j = interceptConfig!!.getJSONObject(key) ?: return false
            var toast = true
            // Without queryContents every URL matching the key shows the toast. With them, each
            // entry must be a substring of the query, e.g. ["a=1"] matches "a=1&b=2"; a URL with
            // no query then never matches.
            j.getJSONArray("queryContents")?.let { array ->
                toast = parsed.query?.let { query ->
                    (0 until array.size).all {
                        val queryContent = array.getString(it)
                        query.contains(queryContent)
                    }
                } ?: false
            }
            if (toast) {
                val string = j.getString("toast")
                // A rule without toast text does not intercept, even when the query matches.
                if (!TextUtils.isEmpty(string)) {
                    MessageLog.w(TAG, "$sharedKey intercepted toast for : $url")
                    UIHandler.post { Toast.makeText(ctx, string, Toast.LENGTH_LONG).show() }
                    return true
                }
            }
            return false
        } catch (throwable: Throwable) {
            MessageLog.e(TAG, Log.getStackTraceString(throwable))
            return false
        }
    }

    fun msgtype2text(msgVo: MessageVO<*>): String? {
        val msgType = msgVo.msgType
        // The plain type is tried first. Only type 109 falls back to a "109.<custom type>" key
        // taken from the original message body, e.g. custom type 5 gives "109.5".
        var msgtype2text = msgtype2text(msgType.toString())
        if (msgtype2text == null && 109 == msgType) {
            try {
                val ori = msgVo.originMessage as Message
                val body = CustomMsgBody(ori.originalData)
                msgtype2text =
                    msgtype2text("109.${CustomMsgBodyExtUtil.getCustomMsgType(body)}")
            } catch (t: Throwable) {
                MessageLog.e(TAG, Log.getStackTraceString(t))
            }
        }
        return msgtype2text
    }

    fun msgtype2text(msgType: String): String? {
        val configText =
            ConfigCenterManager.getBusinessConfig(
                MSGTYPE2TEXT,
                Env.getDefaultConfig("msgtype_2_text", "{}")
            )
        // The text is parsed again only when its length differs from the last one recorded. On a
        // parse error the previous object is kept, but the new length is still stored, so the same
        // text is not retried.
        if (length == null || length != configText.length) {
            try {
                msgtype2textObject = JSON.parseObject(configText)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            length = configText.length
        }
        val `object` = msgtype2textObject
        return `object`?.getString(msgType)
    }

    /**
     * The initial -1 can never equal a text length, so the first call always parses.
     */
    private var length: Int? = -1
}
