/*
 * Decides whether a manifest page must be downgraded by checking its downgrade rules against the
 * running app, OS, Weex version and device. pageNeedDowngrade reads environment values from WML
 * and turns each rule string such as ">=1.2" into an operator and a version through needDowngrade.
 * It then compares them through compare and compareVersion. The first matching rule logs a monitor
 * event and a failure alarm and returns true; no match, no rules or any exception commits a
 * not-downgrade alarm and returns false.
 */
package com.taobao.windmill.bundle.container.utils;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;

public class DowngradeUtils {

    /**
     * 对指定版本进行大小判断
     *
     * @param symbol      运算符号
     * @param currVersion 当前版本
     * @param version     对比版本
     */
    public static boolean compare(String symbol, String currVersion, String version) throws Exception {
        // An unknown or null symbol gives false. A null version makes compareVersion throw.
        if (">".equals(symbol)) {
            return compareVersion(currVersion, version) > 0;
        } else if (">=".equals(symbol)) {
            return compareVersion(currVersion, version) >= 0;
        } else if ("<".equals(symbol)) {
            return compareVersion(currVersion, version) < 0;
        } else if ("<=".equals(symbol)) {
            return compareVersion(currVersion, version) <= 0;
        } else if ("=".equals(symbol)) {
            return compareVersion(currVersion, version) == 0;
        }
        return false;
    }

    private static int compareVersion(String v1, String v2) throws Exception {
        if (v1 == null || v2 == null) {
            throw new Exception("compareVersion error:illegal params.");
        }
        // Single-character segments get a leading zero, so that segments are ordered by length and
        // then by character. Example: 10.2 vs 9.10 becomes 10.02 vs 09.10, and "10" > "09" gives a
        // positive result.
        String[] versionArr1 = v1.split("\\.");
        int len1 = versionArr1.length;
        for (int i = 0; i < len1; i++) {
            if (versionArr1[i].length() == 1)
                versionArr1[i] = "0" + versionArr1[i];
        }
        String[] versionArr2 = v2.split("\\.");
        int len2 = versionArr2.length;
        for (int i = 0; i < len2; i++) {
            if (versionArr2[i].length() == 1)
                versionArr2[i] = "0" + versionArr2[i];
        }
        int idx = 0;
        int minLength = Math.min(len1, len2);//取最小长度值
        int diff = 0;
        while (idx < minLength
                && (diff = versionArr1[idx].length() - versionArr2[idx].length()) == 0//先比较长度
                && (diff = versionArr1[idx].compareTo(versionArr2[idx])) == 0) {//再比较字符
            ++idx;
        }
        // If all shared segments are equal, the version with more segments is greater: 1.2.0 vs
        // 1.2 gives 1. Only the sign of the result matters.
        diff = (diff != 0) ? diff : len1 - len2;
        return diff;
    }

    /**
     * 判断是否触发降级规则，满足降级则降级
     *
     * @param version 当前版本
     * @param rule    规则比对 如：>1.1
     */
    private static boolean needDowngrade(String version, String rule) throws Exception {
        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(rule)) {
            // The operator is the first two characters when the second is '=', and the first one
            // otherwise: ">=1.2" gives ">=" and "1.2", and "<9" gives "<" and "9". A one-character
            // rule makes substring throw, and the caller catches it.
            String symbol = rule.substring(0, 2);//获取符号
            String symbol2 = rule.substring(1, 2);
            if (!"=".equals(symbol2)) {
                symbol = rule.substring(0, 1);
            }
            return DowngradeUtils.compare(symbol, version, rule.replace(symbol, ""));
        }
        // A missing version or a missing rule means this check does not downgrade.
        return false;
    }

    /**
     * 页面是否需要进行降级操作
     */
    public static boolean pageNeedDowngrade(Activity context, WMLAppManifest.PageModel page) {
        String url = page.url;
        String type = "";
        IWMLContext wmlContext = null;
        if(context instanceof  IWMLContext){
            wmlContext = (IWMLContext)context;
        }
        AppConfigModel.DowngradeModel model = page.downgrade;
        // Pages without downgrade rules are recorded as not downgraded.
        if (model == null) {
            WMLUTUtils.Alarm.commitNotDowngrade(wmlContext, url);
            return false;
        }
        try {
            String osVersion = android.os.Build.VERSION.RELEASE; // 4.1.4
            String appVersion = WML.getInstance().getEnviroments().get("appVersion"); // 10.0.0;
            String deviceModel = Build.MODEL;
            String weexVersion = WML.getInstance().getEnviroments().get("weexVersion");
            String appName = WML.getInstance().getEnviroments().get("appName");
            String appGroup = WML.getInstance().getEnviroments().get("appGroup");
            // model.apps is JSON keyed by appGroup followed by appName, with a rule string as the
            // value. A missing entry yields a null rule, so this check does not downgrade.
            if (!TextUtils.isEmpty(model.apps) && !TextUtils.isEmpty(appName)&& !TextUtils.isEmpty(appGroup)) {
                JSONObject appsObject = JSON.parseObject(model.apps);
                String appRule = appsObject.getString(appGroup+ appName);
                if (needDowngrade(appVersion, appRule)){
                    type = "APP";
                    WMLLogUtils.Downgrade.monitorDowngrade(wmlContext, url, type, appVersion);
                    WMLUTUtils.Alarm.commitDowngrade(wmlContext, url, "FAIL_APP", appVersion);
                    return true;
                }
            }
            // Checks run in a fixed order (app-specific, OS, generic app version, Weex, device)
            // and stop at the first match, which decides the reported type.
            if (needDowngrade(osVersion, model.osVersion)) {
                type = "OS";
                WMLLogUtils.Downgrade.monitorDowngrade(wmlContext, url, type, osVersion);
                WMLUTUtils.Alarm.commitDowngrade(wmlContext, url, "FAIL_OS", osVersion);
                return true;
            }
            // The generic appVersion rule applies only when appGroup plus appName is exactly
            // "AliAppTB".
            if(TextUtils.equals("AliAppTB",appGroup+ appName)) {
                if (needDowngrade(appVersion, model.appVersion)) {
                    type = "APP";
                    WMLLogUtils.Downgrade.monitorDowngrade(wmlContext, url, type, appVersion);
                    WMLUTUtils.Alarm.commitDowngrade(wmlContext, url, "FAIL_APP", appVersion);
                    return true;
                }
            }
            if (needDowngrade(weexVersion, model.weexVersion)) {
                type = "WEEX";
                WMLLogUtils.Downgrade.monitorDowngrade(wmlContext, url, type, weexVersion);
                WMLUTUtils.Alarm.commitDowngrade(wmlContext, url, "FAIL_WEEX", weexVersion);
                return true;
            }
            // Matched by substring, so a rule string that lists several models matches any
            // Build.MODEL it contains.
            if (model.deviceModel != null && model.deviceModel.contains(deviceModel)) {
                type = "DEVICE";
                WMLLogUtils.Downgrade.monitorDowngrade(wmlContext, url, type, deviceModel);
                WMLUTUtils.Alarm.commitDowngrade(wmlContext, url, "FAIL_DEVICE", deviceModel);
                return true;
            }
        } catch (Exception e) {
            // Any failure, such as malformed apps JSON or a one-character rule, counts as no
            // downgrade.
            WMLUTUtils.Alarm.commitNotDowngrade(wmlContext, url);
            return false;
        }
        WMLUTUtils.Alarm.commitNotDowngrade(wmlContext, url);
        return false;
    }
}
