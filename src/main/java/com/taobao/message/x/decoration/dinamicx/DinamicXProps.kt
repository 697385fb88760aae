package com.taobao.message.x.decoration.dinamicx

import com.alibaba.fastjson.JSONObject

/**
 *
 * @param templateId 模版ID
 * @param dinamicXData 模版数据
 * @param dinamicXLifecycle 生命周期
 */
data class DinamicXProps(
    val templateId: Int? = null,
    val dinamicXData: JSONObject? = null,
    val dinamicXLifecycle: DinamicXLifecycle? = null
)
