/*
 * Caches access tokens per user and app key in a static map backed by CacheUtils secure storage.
 * get, put and remove all build their key through getAccessTokenKey; put and remove update storage
 * before memory.
 */
package com.taobao.windmill.bundle.wopc.core;

import android.text.TextUtils;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.wopc.model.WopcAccessToken;
import com.taobao.windmill.bundle.wopc.utils.CacheUtils;
import com.taobao.windmill.service.IWMLUserService;

import java.util.HashMap;
import java.util.Map;

public class AccessTokenCache {

    private static Map<String, WopcAccessToken> mAccessTokens = new HashMap();

    public static WopcAccessToken get(String appKey) {
        String key = getAccessTokenKey(appKey);
        WopcAccessToken accessToken = mAccessTokens.get(key);
        // An entry with an empty token string counts as a miss, so storage is read again; a null
        // storage result leaves the map untouched.
        if(accessToken == null || TextUtils.isEmpty(accessToken.accessToken)) {
            accessToken = (WopcAccessToken) CacheUtils.getSecurityCache(key, WopcAccessToken.class);
            if(accessToken != null) {
                mAccessTokens.put(key, accessToken);
            }
        }

        return accessToken;
    }

    private static String getAccessTokenKey(String appKey) {
        IWMLUserService userService = WMLServiceManager.getService(IWMLUserService.class);
        // Example: user 42 and app key abc give 42_new_abc, so tokens are kept apart per logged-in
        // user.
        return userService.getUserId() + "_new_" + appKey;
    }

    public static void put(String appKey, WopcAccessToken accessToken) {
        String key = getAccessTokenKey(appKey);
        CacheUtils.putSecurityCache(key, accessToken, 0L);
        mAccessTokens.put(key, accessToken);
    }

    public static void remove(String appKey) {
        String key = getAccessTokenKey(appKey);
        CacheUtils.cleanSecurityCache(key);
        mAccessTokens.remove(key);
    }
}
