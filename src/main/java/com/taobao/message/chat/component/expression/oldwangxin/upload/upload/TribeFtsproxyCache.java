/*
 * Keeps up to 50 recently used mappings from a network URL to a string that is not a network URL;
 * get returns the mapped value, or its argument unchanged when there is no usable mapping.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.upload;

import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.webkit.URLUtil;

public class TribeFtsproxyCache {

    private static LruCache<String, String> map = new LruCache<>(50);

    public static void put(String s, String d){
        if(TextUtils.isEmpty(s) || TextUtils.isEmpty(d))return;
        if(!URLUtil.isNetworkUrl(s))return;

        // A value that is itself a network URL is never stored.
        if(URLUtil.isNetworkUrl(d))return;

        map.put(s, d);
    }

    public static String get(String s){
        if(TextUtils.isEmpty(s))return s;
        if(!URLUtil.isNetworkUrl(s))return s;

        String cache = map.get(s);
        if(TextUtils.isEmpty(cache)){
            return s;
        }else{
            return cache;
        }

    }
}
