/*
 * Holds a static 50-entry LRU map from network URLs to non-network strings, so that get can return
 * the stored string in place of a URL.
 */
package com.alibaba.mobileim.upload.im.upload;

import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.webkit.URLUtil;

public class TribeFtsproxyCache {

    private static LruCache<String,String> map = new LruCache<String, String>(50);

    public static void put(String key,String value){
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && URLUtil.isNetworkUrl(key) && !URLUtil.isNetworkUrl(value)){
            map.put(key, value);
        }
    }

    public static String get(String key){
        if(!TextUtils.isEmpty(key) && URLUtil.isNetworkUrl(key)){
            String v = map.get(key);
            if(!TextUtils.isEmpty(v)){
                return v;
            }
        }
        // On a miss, on an empty stored value, or when the key is empty or not a network URL, the
        // key itself is returned unchanged.
        return key;
    }
}
