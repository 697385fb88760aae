/*
 * Adds fixed settings on top of the configs the base ConfigProxy returns. For triver_common_config
 * it appends two app ids, one of them TXP_APPID, to triverStopMultiProcessAppId and sets
 * triverStopAllMultiProcess to true. For ariver_common_config it sets jsiWorkerPercent to 100.
 * Other groups, and the other overridden methods, go straight to the base class.
 */
package com.alibaba.ariver.daldafen.proxyimpl;

import android.text.TextUtils;

import com.alibaba.triver.kit.alibaba.proxy.ConfigProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.HashMap;
import java.util.Map;

public class TxpConfigProxyImpl extends ConfigProxy {

    /**
     * Mini-app id that the start point and the app load proxy compare against, and that is added
     * to the multi-process settings below.
     */
    public static final String TXP_APPID = "3000000002009801";

    @Override
    public Map<String, String> getConfigsByGroup(String group) {
        Map<String, String> configs = super.getConfigsByGroup(group);
        // This group name is matched ignoring case, while ariver_common_config below must match
        // exactly.
        if ("triver_common_config".equalsIgnoreCase(group)) {

            // With no base map a new HashMap is made; otherwise the entries are put into the map
            // the base returned.
            if (configs == null) {
                configs = new HashMap<>();
                configs.put("triverStopMultiProcessAppId", "3000000002032702," + TXP_APPID);
                configs.put("triverStopAllMultiProcess", "true");
            } else {
                String appids = configs.get("triverStopMultiProcessAppId");
                if (!TextUtils.isEmpty(appids)) {
                    // Existing ids are kept and the two are appended. For example, "A" becomes
                    // "A,3000000002032702," followed by TXP_APPID.
                    appids += ",3000000002032702," + TXP_APPID;
                    configs.put("triverStopMultiProcessAppId", appids);
                } else {
                    configs.put("triverStopMultiProcessAppId", "3000000002032702," + TXP_APPID);
                }

                // 关闭多进程
                configs.put("triverStopAllMultiProcess", "true");
            }
        }

        if ("ariver_common_config".equals(group)) {
            if (configs == null) {
                configs = new HashMap<>();
                configs.put("jsiWorkerPercent", "100");
            } else {
                configs.put("jsiWorkerPercent", "100");
            }
        }


        // For any other group this is whatever the base returned, which may be null.
        return configs;
    }

    @Override
    public String getConfigsByGroupAndName(String group, String name, String defaultValue) {
        return super.getConfigsByGroupAndName(group, name, defaultValue);
    }

    @Override
    public String getCustomConfigsByGroup(String group) {
        return super.getCustomConfigsByGroup(group);
    }

    @Override
    public void registerListener(String group, IConfigProxy.ConfigListener configListener) {
        super.registerListener(group, configListener);
    }

    @Override
    public void unregisterListener(String group, IConfigProxy.ConfigListener configListener) {
        super.unregisterListener(group, configListener);
    }
}
