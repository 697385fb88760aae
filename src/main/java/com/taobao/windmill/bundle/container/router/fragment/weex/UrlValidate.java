/*
 * Decides, from a remote config group and the WindVane server lists, whether a URL may be rendered
 * and whether an invalid-URL tip should be shown. Both methods read the same two switches, each
 * defaulting to true when the map or key is absent, then test the black list before the trusted
 * list.
 */
package com.taobao.windmill.bundle.container.router.fragment.weex;

import android.taobao.windvane.config.WVServerConfig;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.service.IWMLRemoteConfigService;

import java.util.Map;

public class UrlValidate {
    public static final String CONFIG_GROUP_URL_CHECK_SWITCH = "url_check_switch";
    public static final String CONFIG_KEY_IS_CHECK = "is_check";
    public static final String CONFIG_KEY_IS_RENDER = "is_render";

    /**
     * True when checking is off or the URL is trusted, false when blacklisted; an unlisted URL
     * follows is_render.
     */
    public static boolean isValid(String url) {
        boolean isCheck = true;
        boolean isRender = true;
        IWMLRemoteConfigService remoteConfigService = WMLServiceManager.getService(IWMLRemoteConfigService.class);
        Map<String, String> configs = remoteConfigService.getConfigsByGroup(CONFIG_GROUP_URL_CHECK_SWITCH);
        if (configs != null) {
            String checkValue = configs.get(CONFIG_KEY_IS_CHECK);
            if (checkValue != null) {
                // Boolean.valueOf gives true only for "true" in any case, so text like "yes" turns
                // the switch off.
                isCheck = Boolean.valueOf(checkValue);
            }
            String renderValue = configs.get(CONFIG_KEY_IS_RENDER);
            if (renderValue != null) {
                isRender = Boolean.valueOf(renderValue);
            }
        }

        if (!isCheck) {
            return true;
        }

        // Checked first, so a URL on both lists is rejected.
        if (WVServerConfig.isBlackUrl(url)) {
            return false;
        }

        if (WVServerConfig.isTrustedUrl(url)) {
            return true;
        }

        return isRender;
    }

    /**
     * True only for an unlisted URL while checking is on and is_render is true; blacklisted and
     * trusted URLs both give false.
     */
    public static boolean shouldShowInvalidUrlTips(String url) {
        boolean isCheck = true;
        boolean isRender = true;
        IWMLRemoteConfigService remoteConfigService = WMLServiceManager.getService(IWMLRemoteConfigService.class);
        Map<String, String> configs = remoteConfigService.getConfigsByGroup(CONFIG_GROUP_URL_CHECK_SWITCH);
        if (configs != null) {
            String checkValue = configs.get(CONFIG_KEY_IS_CHECK);
            if (checkValue != null) {
                isCheck = Boolean.valueOf(checkValue);
            }
            String renderValue = configs.get(CONFIG_KEY_IS_RENDER);
            if (renderValue != null) {
                isRender = Boolean.valueOf(renderValue);
            }
        }

        if (!isCheck) {
            return false;
        }

        if (WVServerConfig.isBlackUrl(url)) {
            return false;
        }

        if (WVServerConfig.isTrustedUrl(url)) {
            return false;
        }

        return isRender;
    }
}
