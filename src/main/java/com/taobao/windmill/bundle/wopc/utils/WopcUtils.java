/*
 * Checks whether a mini-app has any stored scope authorization, and clears authorization state
 * when a token-expired result is reported. Both methods work from the LicenseList that
 * LicenseListCache holds per app key and from per-scope SPUtils strings addressed through
 * WopcWMLEngine.getAuthCacheKey.
 */
package com.taobao.windmill.bundle.wopc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.utils.SPUtils;
import com.taobao.windmill.bundle.wopc.WopcWMLEngine;
import com.taobao.windmill.bundle.wopc.common.ApiType;
import com.taobao.windmill.bundle.wopc.core.AccessTokenCache;
import com.taobao.windmill.bundle.wopc.core.LicenseListCache;
import com.taobao.windmill.bundle.wopc.model.License;
import com.taobao.windmill.bundle.wopc.model.LicenseList;
import com.taobao.windmill.bundle.wopc.model.Scope;

import java.util.Collection;

public class WopcUtils {


    /**
     * Returns true at the first scope whose cached string is non-empty. Any non-empty value
     * counts, including the "expired" marker that tokenExpired writes. Returns false when
     * licensing is disabled, no list or scopes are cached, or every string is empty.
     */
    public static boolean hasAuth(Context context, AppInfoModel.InfoModel infoModel) {
        if (infoModel == null || !infoModel.licenseEnable) {
            return false;
        }
        LicenseList licenseList = LicenseListCache.get(infoModel.appKey);
        if (licenseList == null) {
            return false;
        }
        Collection<Scope> scopes = licenseList.getScopes();
        if (scopes == null) {
            return false;
        }
        for (Scope scope : scopes) {
            if (!TextUtils.isEmpty(SPUtils.readString(context, WopcWMLEngine.getAuthCacheKey(scope.scopeName, infoModel.appKey, scope.isLocal()), ""))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Acts only on that exact ret code. It marks the scope owning the MTOP license for apiName as
     * "expired", using isLocal false, then drops the cached access token even if no license
     * matched.
     */
    public static void tokenExpired(Context context, String appKey, String ret, String apiName) {
        if (TextUtils.equals(ret, "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR")) {
            // 废弃原来的scope状态
            if (LicenseListCache.containsLicenseList(appKey)) {
                License license = LicenseListCache.get(appKey).getLicense(LicensesUtils.getApiType(ApiType.MTOP), apiName);
                if (license != null) {
                    SPUtils.writeString(context, WopcWMLEngine.getAuthCacheKey(license.scopeName, appKey, false), "expired");
                }
            }
            // 移除Token缓存
            AccessTokenCache.remove(appKey);
        }
    }

}
