/*
 * Turns a license JSON object into a LicenseList and maps ApiType values to the string keys under
 * which that list groups licenses. Each apiMap entry becomes a group under its own key, server
 * domains become a group under "4", and display scopes are added by scope name. getApiType gives
 * callers the keys to look these groups up.
 */
package com.taobao.windmill.bundle.wopc.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.wopc.common.ApiType;
import com.taobao.windmill.bundle.wopc.model.License;
import com.taobao.windmill.bundle.wopc.model.LicenseList;
import com.taobao.windmill.bundle.wopc.model.Scope;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LicensesUtils {
    /**
     * HTTP maps to "4", the same key parseLicenseList uses for server domains. Any other value,
     * including null, falls through to "99".
     */
    public static String getApiType(ApiType apiType) {
        if (ApiType.MTOP.equals(apiType)) {
            return "MTOP_API";
        } else if (ApiType.WINDMILL_API.equals(apiType)) {
            return "WINDMILL_API";
        } else if (ApiType.HTTP.equals(apiType)) {
            return "4";
        }
        return "99";
    }

    /**
     * Json to LicenseList
     */
    public static LicenseList parseLicenseList(JSONObject licenseJson) {
        if (licenseJson == null) {
            return null;
        }
        LicenseList licenseList = new LicenseList();
        licenseList.appKey = licenseJson.getString("appKey");
        JSONObject apiMapJson = licenseJson.getJSONObject("apiMap");
        if (apiMapJson != null) {
            // Each key, such as "MTOP_API", becomes a group whose array elements are parsed into
            // License objects indexed by name. Unnamed elements are skipped, and a later element
            // with the same name replaces an earlier one.
            Iterator<String> apiTypeIterator = apiMapJson.keySet().iterator();
            while (apiTypeIterator.hasNext()) {
                String apiType = apiTypeIterator.next();
                JSONArray array = apiMapJson.getJSONArray(apiType);
                Iterator<Object> djaIterator = array.iterator();
                Map<String, License> apiMap = new HashMap<>();
                while (djaIterator.hasNext()) {
                    License license = JSON.parseObject(djaIterator.next().toString(), License.class);
                    if (TextUtils.isEmpty(license.name)) {
                        continue;
                    }
                    apiMap.put(license.name, license);
                }
                licenseList.addLicense(apiType, apiMap);
            }
        }
        // Each non-empty domain becomes a License named after it with auth false. For example
        // ["host1", ""] yields one entry, host1; an absent or empty array adds no group.
        JSONArray serverDomainArray = licenseJson.getJSONArray("serverDomainList");
        if (serverDomainArray != null && !serverDomainArray.isEmpty()) {
            Iterator<String> sdIterator = (Iterator<String>) (Iterator) serverDomainArray.iterator();
            Map<String, License> serverDomainMap = new HashMap<>();
            while (sdIterator.hasNext()) {
                String domain = sdIterator.next();
                if (TextUtils.isEmpty(domain)) {
                    continue;
                }
                License license = new License();
                license.name = domain;
                license.auth = false;
                serverDomainMap.put(domain, license);
            }
            licenseList.addLicense("4", serverDomainMap);
        }
        JSONArray displayScopesArray = licenseJson.getJSONArray("displayScopes");
        if (displayScopesArray != null && !displayScopesArray.isEmpty()) {
            Iterator<Object> dsIterator = displayScopesArray.iterator();
            while (dsIterator.hasNext()) {
                Scope scope = JSON.parseObject(dsIterator.next().toString(), Scope.class);
                // Scopes are keyed by scopeName, so a repeated name keeps the last one parsed.
                if (scope != null) {
                    licenseList.addScope(scope.scopeName, scope);
                }
            }
        }
        return licenseList;
    }
}
