package com.taobao.message.chat.component.messageflow.view.extend

import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.util.URLUtil

fun JSONObject.mergeJSONObject(tplData: JSONObject, contextMap: Map<String, *>?) {

    if (isEmpty() || tplData.isEmpty()) {
        return
    }

    keys.forEach {
        if (tplData.containsKey(it)) {
            this[it] = URLUtil.`bindParamWith$`(tplData.getString(it) as String?, contextMap, false)
        }
    }

}
