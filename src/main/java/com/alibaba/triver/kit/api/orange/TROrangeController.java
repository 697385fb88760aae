package com.alibaba.triver.kit.api.orange;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.Map;

/**
 * The mini-app container's switches, read from its remote configuration.
 */
public class TROrangeController {

    private static final String GROUP_COMMON = "triver_common_config";

    /**
     * Render preload is on for the apps and templates that the "enableRenderPreload" list of the
     * common group names ("all" for every one); off when there is no list or no configuration.
     */
    public static boolean enableRenderPreload(String appId, String templateId) {
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        if (configProxy == null) {
            return false;
        }
        Map<String, String> configs = configProxy.getConfigsByGroup(GROUP_COMMON);
        String list = configs != null ? configs.get("enableRenderPreload") : null;
        if (TextUtils.isEmpty(list)) {
            return false;
        }
        try {
            JSONArray ids = JSON.parseArray(list);
            return ids != null && (ids.contains("all") || ids.contains(appId)
                    || (templateId != null && ids.contains(templateId)));
        } catch (Exception e) {
            return false;
        }
    }

    /** A launch stays in the main process when no sub process is ready: the common group's "enableUseMainProcessWhenSubProcessNotReady" is "true". */
    public static boolean enableUseMainProcessWhenSubProcessNotReady() {
        return "true".equals(getCommonConfig("enableUseMainProcessWhenSubProcessNotReady"));
    }

    /** AR mini-apps get their own process: the common group's "enableAr" is "true". */
    public static boolean enableAr() {
        return "true".equals(getCommonConfig("enableAr"));
    }

    private static String getCommonConfig(String key) {
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        Map<String, String> configs = configProxy != null ? configProxy.getConfigsByGroup(GROUP_COMMON) : null;
        return configs != null ? configs.get(key) : null;
    }
}
