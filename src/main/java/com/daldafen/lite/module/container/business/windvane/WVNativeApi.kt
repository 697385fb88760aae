/*
 * Handles two bridge actions from web pages. nativeBack presses back on the hosting activity, and
 * openWindow routes a URL from the JSON params to the matching page type. execute returns true
 * only when the action was handled, and reports the outcome through callBackContext.
 */
package com.daldafen.lite.module.container.business.windvane

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.content.LocalBroadcastManager
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.daldafen.lite.module.container.business.h5.H5ContainerActivity
import com.daldafen.lite.module.container.service.ContainerServiceImpl
import com.daldafen.lite.module.container.utils.StringUtils

class WVNativeApi : WVApiPlugin() {

    override fun execute(action: String?, params: String?, callBackContext: WVCallBackContext?): Boolean {
        when (action) {
            "nativeBack" -> {
                try {
                    val context = mContext
                    // Only an Activity can go back; any other context reports an error and falls
                    // through to return false.
                    if (context is Activity) {
                        context.onBackPressed()
                        callBackContext?.success()
                        return true
                    } else {
                        callBackContext?.error()
                    }
                } catch (e: Exception) {
                    callBackContext?.error()
                }
            }
            "openWindow" -> {
                try {
                    // Params must be a JSON object with a url field. A JSON parse error reports an
                    // error and returns false, while other exceptions propagate out of execute.
                    val url = JSON.parseObject(params)
                            .getString("url")

                    val containerService = ContainerServiceImpl()
                    val uri = Uri.parse(url ?: "")
                    // A missing or empty url reports success without opening anything.
                    if (!StringUtils.isNotEmpty(url)) {
                        callBackContext!!.success(WVResult())
                    } else if (url?.startsWith("poplayer://") == true) {
                        val intent = Intent("com.alibaba.poplayer.PopLayer.action.POP")
                        intent.putExtra("event", url)
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                        callBackContext!!.success(WVResult())
                    } else if (containerService.isWMLUri(uri) || containerService.isTriverUri(uri)) {
                        containerService.startPage(mContext, uri)
                        callBackContext!!.success(WVResult())
                    } else if (containerService.isWeexUri(uri)) {
                        containerService.startWeex(mContext, url)
                        callBackContext!!.success(WVResult())
                    } else {
                        val intent = Intent(mContext, H5ContainerActivity::class.java)
                        intent.putExtra("url", url)
                        mContext.startActivity(intent)
                        callBackContext!!.success(WVResult())
                    }
                } catch (e: JSONException) {
                    callBackContext!!.error()
                    return false
                }

                return true
            }
        }
        return false
    }
}
