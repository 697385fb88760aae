/*
 * Picks subscription label text and reports whether the new content center is on. It draws on two
 * sources: a revision switch and the "triver_common_config" group served by IConfigProxy.
 * newContentEnable needs both to be on. The label getters use it to choose between two fixed
 * labels, and when it is on they prefer a configured override. Every lookup catches Throwable,
 * logs it and falls back to a default, so none of these methods throws.
 */
package com.alibaba.triver.kit.utils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.taobao.android.revisionswitch.TBRevisionSwitchManager;

import java.util.Map;

public class KitUtils {

    public static String getPriSubscribeString() {
        if (newContentEnable()) {
            try {
                // A configured "priSubscribeString" wins when present. A missing group, a missing
                // key or any exception falls through to the fixed label returned below.
                Map<String, String> groupConfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
                if (groupConfig != null && groupConfig.get("priSubscribeString") != null) {
                    return groupConfig.get("priSubscribeString");
                }
            } catch (Throwable throwable) {
                RVLogger.e("KitUtils", "getNewSubscribeString error", throwable);
            }
            return "订阅";
        } else {
            return "关注";
        }

    }

    /**
     * Same flow as getPriSubscribeString, but it reads the "pubSubscribeString" key.
     */
    public static String getPubSubscribeString() {
        if (newContentEnable()) {
            try {
                Map<String, String> groupConfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
                if (groupConfig != null && groupConfig.get("pubSubscribeString") != null) {
                    return groupConfig.get("pubSubscribeString");
                }
            } catch (Throwable throwable) {
                RVLogger.e("KitUtils", "getNewSubscribeString error", throwable);
            }
            return "订阅";
        } else {
            return "关注";
        }
    }

    /**
     * 使用新内容中心
     *
     * @return true:新的， false：老的
     */
    public static boolean isTriverNewContentEnable() {
        try {
            Map<String, String> groupConfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (groupConfig != null && groupConfig.get("triverNewContentEnable") != null) {
                // Boolean.parseBoolean yields true only for "true" in any letter case. A missing
                // key or a failed lookup falls to the default of true, so this is on unless config
                // turns it off.
                return Boolean.parseBoolean(groupConfig.get("triverNewContentEnable"));
            }
        } catch (Throwable throwable) {
            RVLogger.e("KitUtils", "isTriverNewContentEnable error", throwable);
        }
        return true;
    }

    /**
     * 内容中心开关
     *
     * @return true：打开， false：关闭
     */
    public static boolean newContentEnable() {
        try {
            // && short-circuits, so the config group is read only when the revision switch is on.
            // An exception from either side yields false, the opposite of
            // isTriverNewContentEnable's default.
            return TBRevisionSwitchManager.getInstance().getRevisionSwitchValue("newContentEnable") && isTriverNewContentEnable();
        } catch (Throwable throwable) {
            RVLogger.e("KitUtils", "newContentEnable error", throwable);
        }

        return false;
    }
}
