/*
 * Callbacks DinamicXComponent makes to its owner: once after engine setup, after each view bind,
 * for show, tap and long-tap events, and on each failed render step.
 */
package com.taobao.message.x.decoration.dinamicx

import com.alibaba.fastjson.JSONObject
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.unit.center.model.TemplateItem

interface DinamicXLifecycle {
    fun onDinamicxEngineInit(engine: DinamicXEngine)
    fun onDinamicXViewCreated(dxRootView: DXRootView, data: JSONObject?, templateInfo: TemplateItem)
    fun onDinamicXEvent(dinamicXEvent: DinamicXEvent)
    fun onDinamicXRenderFailed(errorMessage:String, reason: RenderFailedType)
}
