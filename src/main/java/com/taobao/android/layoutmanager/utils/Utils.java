/*
 * Static helpers: one turns an MTOP network response into a UI Error, the other looks up a JSON
 * value under a platform-specific key before falling back to more general keys.
 */
package com.taobao.android.layoutmanager.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.uikit.extend.component.error.Error;

import mtopsdk.mtop.domain.MtopResponse;

public class Utils {
    public static Error toError(MtopResponse mtopResponse) {
        if (mtopResponse != null) {
            // An empty retCode is filled from the mapping code before the Error is built; this
            // writes into the caller's response object, so the change is still visible after
            // return.
            if (TextUtils.isEmpty(mtopResponse.getRetCode())) {
                mtopResponse.setRetCode(mtopResponse.getMappingCode());
            }
            return Error.Factory.newError(mtopResponse.getResponseCode(),mtopResponse.getMappingCode(), mtopResponse.getRetCode(), mtopResponse.getRetMsg());
        }else{
            // This branch runs only when mtopResponse is null, so no code or message is available.
            return Error.Factory.newError((String) null, (String) null);
        }
    }

    /*****************************
     * 工具方法，优先查询平台对象，其次是端级别的通用对象，最后是最通用的对象
     * <p>
     * 优先级：
     * 1、android-${platform}-key
     * 2、android-key
     * 3、key
     ************************************/
    public static <T> T getPlatformObject(JSONObject o, String key, Class<T> tClass) {
        // For key "title" and platform string p, the lookups go "android-p-title", then
        // "android-title", then "title"; the first key present wins, even when its value is null.
        StringBuffer platformKey = new StringBuffer("android").append("-")
                                                              .append(Util.getPlatform(TNodeEngine.getApplication()))
                                                              .append("-")
                                                              .append(key);
        if (o.containsKey(platformKey.toString())) {
            return o.getObject(platformKey.toString(), tClass);
        }
        StringBuffer androidKey = new StringBuffer("android").append("-")
                                                             .append(key);
        if (o.containsKey(androidKey.toString())) {
            return o.getObject(androidKey.toString(), tClass);
        }
        // The plain key is read without a containsKey check, so it decides the result whenever
        // neither prefixed key exists.
        return o.getObject(key, tClass);
    }

}
