/*
 * Stores, reads and deletes small objects in the security SDK's dynamic data store, keeping them
 * encrypted. CommonUtils.isAliApp() picks one of two SDK packages with parallel APIs, and each
 * method repeats the same steps in both branches. putSecurityCache turns a value into JSON,
 * encrypts it with the app key from IWMLAuthService and writes it under the key. getSecurityCache
 * reads that string back, decrypts it with the same app key and parses it into the requested
 * class. Failures come back as false or null rather than as exceptions.
 */
package com.taobao.windmill.bundle.wopc.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.service.IWMLAuthService;

public class CacheUtils {
    /**
     * Returns true once removeString has been called on an available store, even if nothing was
     * stored under the key. Returns false when the manager or store component is null, or when a
     * call throws; in that case the stack trace is printed.
     */
    public static boolean cleanSecurityCache(String key) {
        try {
            // Both branches do the same work; only the SDK package of the manager and store types
            // differs.
            if (!CommonUtils.isAliApp()) {
                SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(WML.getInstance().getApplicationContext());
                if (securityGuardManager != null) {
                    IDynamicDataStoreComponent dyDataStoreComp = securityGuardManager.getDynamicDataStoreComp();
                    if (dyDataStoreComp != null) {
                        dyDataStoreComp.removeString(key);
                        return true;
                    }
                }
            } else {
                com.taobao.wireless.security.sdk.SecurityGuardManager securityGuardManager = com.taobao.wireless.security.sdk.SecurityGuardManager.getInstance(WML.getInstance().getApplicationContext());
                if (securityGuardManager != null) {
                    com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent dyDataStoreComp = securityGuardManager.getDynamicDataStoreComp();
                    if (dyDataStoreComp != null) {
                        dyDataStoreComp.removeString(key);
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Yields null for an empty key, a missing manager or component, a missing or empty stored
     * string, a null decryption result, or any exception, which is swallowed here without logging.
     * Otherwise it returns what JSON.parseObject builds for clazz, so callers must cast.
     */
    public static Object getSecurityCache(String key, Class<?> clazz) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            if (!CommonUtils.isAliApp()) {
                SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(WML.getInstance().getApplicationContext());
                if (securityGuardManager == null) {
                    return null;
                }
                IDynamicDataStoreComponent dyDataStoreComp = securityGuardManager.getDynamicDataStoreComp();
                if (dyDataStoreComp == null) {
                    return null;
                }
                IStaticDataEncryptComponent dataEncryptComp = securityGuardManager.getStaticDataEncryptComp();
                if (dataEncryptComp == null) {
                    return null;
                }
                String cacheDataString = dyDataStoreComp.getString(key);
                if (TextUtils.isEmpty(cacheDataString)) {
                    return null;
                }
                // These arguments must match the staticSafeEncrypt call in the same branch of
                // putSecurityCache, since that call produced the stored string.
                String decryptData = dataEncryptComp.staticSafeDecrypt(16, WMLServiceManager.getService(IWMLAuthService.class).getAppKey(), cacheDataString, "1f66");
                if (decryptData == null) {
                    return null;
                }
                return JSON.parseObject(decryptData, clazz);
            } else {
                com.taobao.wireless.security.sdk.SecurityGuardManager securityGuardManager = com.taobao.wireless.security.sdk.SecurityGuardManager.getInstance(WML.getInstance().getApplicationContext());
                if (securityGuardManager == null) {
                    return null;
                }
                com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent dyDataStoreComp = securityGuardManager.getDynamicDataStoreComp();
                if (dyDataStoreComp == null) {
                    return null;
                }
                com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent dataEncryptComp = securityGuardManager.getStaticDataEncryptComp();
                if (dataEncryptComp == null) {
                    return null;
                }
                String cacheDataString = dyDataStoreComp.getString(key);
                if (TextUtils.isEmpty(cacheDataString)) {
                    return null;
                }
                // This SDK's decrypt takes no trailing string argument, matching the encrypt call
                // in this branch of putSecurityCache.
                String decryptData = dataEncryptComp.staticSafeDecrypt(16, WMLServiceManager.getService(IWMLAuthService.class).getAppKey(), cacheDataString);
                if (decryptData == null) {
                    return null;
                }
                return JSON.parseObject(decryptData, clazz);
            }
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * Rejects a null value or an empty key with false. Returns true only after putString
     * completes, and false on a missing manager or component or on any swallowed exception.
     */
    public static boolean putSecurityCache(String key, Object value, long expiredTime) {
        if (value == null || TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            if (!CommonUtils.isAliApp()) {
                SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(WML.getInstance().getApplicationContext());
                if (securityGuardManager == null) {
                    return false;
                }
                IStaticDataEncryptComponent dataEncryptComp = securityGuardManager.getStaticDataEncryptComp();
                if (dataEncryptComp == null) {
                    return false;
                }
                String authKey = WMLServiceManager.getService(IWMLAuthService.class).getAppKey();
                // Encryption runs before the store component is checked, so a null store throws
                // the ciphertext away and returns false.
                String cacheData = dataEncryptComp.staticSafeEncrypt(16, authKey, JSON.toJSONString(value), "1f66");
                IDynamicDataStoreComponent dyDataStoreComp = securityGuardManager.getDynamicDataStoreComp();
                if (dyDataStoreComp == null) {
                    return false;
                }
                // Any previous entry under the key is removed first, then the new ciphertext is
                // written in its place.
                dyDataStoreComp.removeString(key);
                dyDataStoreComp.putString(key, cacheData);
            } else {
                com.taobao.wireless.security.sdk.SecurityGuardManager securityGuardManager = com.taobao.wireless.security.sdk.SecurityGuardManager.getInstance(WML.getInstance().getApplicationContext());
                if (securityGuardManager == null) {
                    return false;
                }
                com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent dataEncryptComp = securityGuardManager.getStaticDataEncryptComp();
                if (dataEncryptComp == null) {
                    return false;
                }
                String authKey = WMLServiceManager.getService(IWMLAuthService.class).getAppKey();
                String cacheData = dataEncryptComp.staticSafeEncrypt(16, authKey, JSON.toJSONString(value));
                com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent dyDataStoreComp = securityGuardManager.getDynamicDataStoreComp();
                if (dyDataStoreComp == null) {
                    return false;
                }
                dyDataStoreComp.removeString(key);
                dyDataStoreComp.putString(key, cacheData);
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }
}
