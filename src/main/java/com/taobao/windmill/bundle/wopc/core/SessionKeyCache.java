/*
 * Caches session keys per user and app key in a static map backed by CacheUtils secure storage,
 * like AccessTokenCache but with a distinct key suffix. get returns a session key only while
 * AccessTokenCache holds an unexpired token for the same app, and null otherwise.
 */
package com.taobao.windmill.bundle.wopc.core;

import android.text.TextUtils;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.wopc.model.WopcAccessToken;
import com.taobao.windmill.bundle.wopc.utils.CacheUtils;
import com.taobao.windmill.service.IWMLUserService;

import java.util.HashMap;
import java.util.Map;

public class SessionKeyCache {

    private static Map<String, String> mSessionKeys = new HashMap();

    public static String get(String appKey) {
        String key = getAccessTokenKey(appKey);
        String accessToken = mSessionKeys.get(key);

        // A missing or empty value in memory falls back to secure storage under the same key.
        if(TextUtils.isEmpty(accessToken)) {
            accessToken = (String) CacheUtils.getSecurityCache(key, String.class);
        }

        if(!TextUtils.isEmpty(accessToken)) {
            // Only the return value is nulled when the access token is missing or expired; the
            // memory and storage entries are left as they are.
            WopcAccessToken token = AccessTokenCache.get(appKey);
            // accessToken过期
            if(token == null || token.isFailure()) {
                accessToken = null;
            }
        }

        //内存无sessionKey时，需要从本地存储中找到并在内存中存一份
        if(!TextUtils.isEmpty(accessToken)){
            mSessionKeys.put(key,accessToken);
        }

        return accessToken;
    }

    private static String getAccessTokenKey(String appKey) {
        IWMLUserService userService = WMLServiceManager.getService(IWMLUserService.class);
        return userService.getUserId() + "_skey_new_" + appKey;
    }

    public static void put(String appKey, String accessToken) {
        String key = getAccessTokenKey(appKey);
        CacheUtils.putSecurityCache(key, accessToken, 0L);
        mSessionKeys.put(key, accessToken);
    }

    public static void remove(String appKey) {
        String key = getAccessTokenKey(appKey);
        CacheUtils.cleanSecurityCache(key);
        mSessionKeys.remove(key);
    }

}
