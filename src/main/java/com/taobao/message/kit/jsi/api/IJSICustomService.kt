package com.taobao.message.kit.jsi.api

import android.content.Context

import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.js.Arguments
import com.alibaba.jsi.standard.js.JSValue

/**
 * 自定义JSI业务能力对外提供的统一function注册函数接口
 */
interface IJSICustomService {

    /**
     * 执行具体的工作.
     */
    fun callOpenAPI(context: Context, mJSContext: JSContext, args: Arguments): JSValue

    /**
     * 注册JS执行函数
     */
    fun registerJSFunc(jsContext: JSContext)

}
