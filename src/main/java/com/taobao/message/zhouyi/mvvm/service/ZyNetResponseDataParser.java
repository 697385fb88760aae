/*
 * Turns raw response bytes into an instance of a requested class using fastjson, through a single
 * instance created eagerly when the class loads. A parse that cannot start, or that fails, is
 * logged with TLog and yields null, so callers must handle a null result.
 */
package com.taobao.message.zhouyi.mvvm.service;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.taobao.message.zhouyi.mvvm.support.net.ResponseDataParser;
import com.taobao.tao.log.TLog;

@Keep
public class ZyNetResponseDataParser implements ResponseDataParser {

    private static final String TAG = "ZyNetResponseDataParser";
    private static ZyNetResponseDataParser instance = new ZyNetResponseDataParser();

    private ZyNetResponseDataParser() {

    }


    public static ZyNetResponseDataParser instance() {
        return instance;
    }

    private Object jsonToOutputDO(byte[] bytes, Class<?> outClass) {
        Object result = null;
        // A null class, null bytes or a zero-length array skip parsing entirely and return null
        // after an error log.
        if (outClass != null && bytes != null &&  bytes.length!= 0) {

            try {
                // Any Throwable from parsing is caught and logged, so a malformed body produces
                // null instead of an exception.
                result = JSON.parseObject(bytes, outClass);
            } catch (Throwable e) {
                TLog.loge(TAG, "[jsonToOutputDO]invoke JSON.parseObject error --- Class=" + outClass.getName(), e);
            }

        } else {
            TLog.loge(TAG, "[jsonToOutputDO]outClass is null or jsondata is blank");
        }
        return result;
    }

    @Override
    public Object syncPaser(byte[] bytes, Class outCls) {
        return jsonToOutputDO(bytes, outCls);
    }

}
