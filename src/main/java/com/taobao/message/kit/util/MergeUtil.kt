/*
 * Merges data2 into data1 in place. Keys missing or null in data1 are filled from data2, nested
 * JSONObjects on both sides are merged recursively, and existing non-null values in data1 are
 * kept.
 */
package com.taobao.message.kit.util

import android.util.Log

import com.alibaba.fastjson.JSONObject

/**
 * Description : 合并工具类
 */
object MergeUtil {

    fun mergeJSONObject(data1 : JSONObject, data2 : JSONObject){
        try {
            val keys = data2.keys
            for (k in keys){
                var value1 = data1[k]
                var value2 = data2[k]
                if (value1 is JSONObject && value2 is JSONObject){
                    mergeJSONObject(value1, value2)
                }else{
                    // Example: data1 {a:1, b:{x:1}} merged with data2 {a:2, c:3, b:{y:2}} becomes
                    // {a:1, b:{x:1, y:2}, c:3}.
                    if (data1[k] == null){
                        data1[k] = value2
                    }
                }

            }
        }catch (e : Throwable){
            MessageLog.e("merge", Log.getStackTraceString(e))
            // Failures are rethrown only when Env.isDebug() is true; otherwise they are just
            // logged.
            if (Env.isDebug()) {
                throw e
            }
        }
    }


}
