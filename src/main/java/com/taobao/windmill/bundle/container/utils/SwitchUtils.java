/*
 * Reads feature switches and tuning values from the remote configuration service's
 * "group_windmill_common" group. Each method follows the same path: get the service from WML, ask
 * it for the group map, read one key, and fall back to a default when the service, map or key is
 * missing. Most boolean switches are off unless the value is exactly "true".
 * enableShowBonusTaskDirectly and enablePullRefreshJS instead default to true. The class keeps no
 * state, and each method asks the service for the group itself. skipOnlinePlusMode is the only
 * method that calls another one, closeZcache, before reading its own key.
 */
package com.taobao.windmill.bundle.container.utils;

import android.text.TextUtils;

import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.service.IWMLRemoteConfigService;

import java.util.Map;

public class SwitchUtils {

    private static final String TAG = "SwitchUtils";

    /**
     * Returns true only for the exact, case-sensitive string "true". So "TRUE", "1" or " true" all
     * give false. A missing service, a null or empty map, or an absent key also give false.
     */
    public static boolean closeAuth() {
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        if (configService != null) {
            final Map<String, String> stringMap = configService.getConfigsByGroup("group_windmill_common");
            if (stringMap != null && !stringMap.isEmpty()) {
                String data = stringMap.get("closeAuth");
                // Putting the literal first keeps this null-safe when the key is missing;
                // data.equals("true") would throw there.
                if ("true".equals(data)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Defaults to true, and only a present value can turn it off. Boolean.parseBoolean ignores
     * case, so "TRUE" gives true. Any other string, such as "no" or "0", gives false.
     */
    public static boolean enableShowBonusTaskDirectly() {
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        if (configService != null) {
            final Map<String, String> stringMap = configService.getConfigsByGroup("group_windmill_common");
            if (stringMap != null && !stringMap.isEmpty()) {
                String data = stringMap.get("enableShowBonusTaskDirectly");
                // This null check keeps the default at true for an absent key, because
                // parseBoolean(null) returns false.
                if (data != null) {
                    try {
                        return Boolean.parseBoolean(data);
                    } catch (Exception e) {
                        return true;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The key read here is closeFollowSuccessNormalGuide4HugeCycle, which does not match the
     * method's name. Callers must change that key in the remote config.
     */
    public static boolean closeFavSuccessNormalGuide() {
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        if (configService != null) {
            final Map<String, String> stringMap = configService.getConfigsByGroup("group_windmill_common");
            if (stringMap != null && !stringMap.isEmpty()) {
                String data = stringMap.get("closeFollowSuccessNormalGuide4HugeCycle");
                if ("true".equals(data)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isMtopDowngrade() {
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        if (configService != null) {
            final Map<String, String> stringMap = configService.getConfigsByGroup("group_windmill_common");
            if (stringMap != null && !stringMap.isEmpty()) {
                String data = stringMap.get("openMtopDowngrade");
                if ("true".equals(data)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean openAppKeySupport() {
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        if (configService != null) {
            final Map<String, String> stringMap = configService.getConfigsByGroup("group_windmill_common");
            if (stringMap != null && !stringMap.isEmpty()) {
                String data = stringMap.get("openAppKeySupport");
                if ("true".equals(data)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Has three distinct outcomes. It returns "" when no service is registered and null when the
     * group map is null or empty. Otherwise it returns the raw map value, which is null if the key
     * is absent. Callers must handle both empty and null.
     */
    public static String getShareNewDomain() {
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        if (configService != null) {
            final Map<String, String> stringMap = configService.getConfigsByGroup("group_windmill_common");
            if (stringMap != null && !stringMap.isEmpty()) {
                // The value is returned unchecked, so it may be blank or any string the config
                // holds.
                return  stringMap.get("openShareNewDomain");
            }
        } else {
            return "";
        }
        return null;
    }

    /**
     * Returns null for any miss: no service, a null or empty map, or an absent key. Otherwise it
     * returns the raw value.
     */
    public static String getUpdateBtnUrl() {
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        if (configService != null) {
            final Map<String, String> stringMap = configService.getConfigsByGroup("group_windmill_common");
            if (stringMap != null && !stringMap.isEmpty()) {
                return  stringMap.get("updateBtnUrl");
            }
        }
        return null;
    }

    /**
     * Defaults to 1. For example, "3" gives 3, while "abc" or " 3" (with a space) make parseInt
     * throw, which is caught and gives 1. No range check is made, so "0" or "-2" are returned as
     * they are.
     */
    public static int getBonusGuideTimes() {
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);

        if (configService != null) {
            final Map<String, String> stringMap = configService.getConfigsByGroup("group_windmill_common");
            if (stringMap != null && !stringMap.isEmpty()) {
                final String bonusGuideTimes = stringMap.get("bonusGuideTimes");
                if (bonusGuideTimes != null) {
                    try {
                        return Integer.parseInt(bonusGuideTimes);
                    } catch (Exception e) {
                        return 1;
                    }
                }
            }
        }

        return 1;
    }

    /**
     * Besides its own callers, this switch also forces skipOnlinePlusMode to true.
     */
    public static boolean closeZcache() {
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        if (configService != null) {
            final Map<String, String> stringMap = configService.getConfigsByGroup("group_windmill_common");
            if (stringMap != null && !stringMap.isEmpty()) {
                String data = stringMap.get("closeZCache");
                if ("true".equals(data)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checking closeZcache first means closing ZCache always skips this mode, whatever
     * skipOnlinePlusMode says. The group is then read a second time only when closeZcache returned
     * false.
     */
    public static boolean skipOnlinePlusMode() {
        if (closeZcache()) {
            return true;
        }
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        if (configService != null) {
            final Map<String, String> stringMap = configService.getConfigsByGroup("group_windmill_common");
            if (stringMap != null && !stringMap.isEmpty()) {
                String data = stringMap.get("skipOnlinePlusMode");
                if ("true".equals(data)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Off unless the key holds exactly "true"; any miss returns false.
     */
    public static boolean openLocalPackageCache() {
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        if (configService != null) {
            final Map<String, String> stringMap = configService.getConfigsByGroup("group_windmill_common");
            if (stringMap != null && !stringMap.isEmpty()) {
                String data = stringMap.get("openLocalPackageCache");
                if ("true".equals(data)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Off unless the key holds exactly "true"; any miss returns false.
     */
    public static boolean closePrefetchPackage() {
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        if (configService != null) {
            final Map<String, String> stringMap = configService.getConfigsByGroup("group_windmill_common");
            if (stringMap != null && !stringMap.isEmpty()) {
                String data = stringMap.get("closePrefetchPackage");
                if ("true".equals(data)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Works like enableShowBonusTaskDirectly, defaulting to true. Note the key is spelled
     * "enablePullRefreshJs", with a lowercase s.
     */
    public static boolean enablePullRefreshJS() {
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        if (configService != null) {
            final Map<String, String> stringMap = configService.getConfigsByGroup("group_windmill_common");
            if (stringMap != null && !stringMap.isEmpty()) {
                // If this key is renamed in the config, the lookup returns null and the method
                // falls back to true.
                String data = stringMap.get("enablePullRefreshJs");
                if (data != null) {
                    try {
                        return Boolean.parseBoolean(data);
                    } catch (Exception e) {
                        return true;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Off unless the key holds exactly "true"; any miss returns false.
     */
    public static boolean closeCustomEncode() {
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        if (configService != null) {
            final Map<String, String> stringMap = configService.getConfigsByGroup("group_windmill_common");
            if (stringMap != null && !stringMap.isEmpty()) {
                String data = stringMap.get("closeCustomEncode");
                if ("true".equals(data)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Defaults to 10. For example, "25" gives 25, while "x" fails to parse and leaves res at 10.
     * No range check is made, so "0" or "-5" are returned unchanged.
     */
    public static int getZcacheTimeOut() {
        int res = 10;
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        if (configService != null) {
            final Map<String, String> stringMap = configService.getConfigsByGroup("group_windmill_common");
            if (stringMap != null && !stringMap.isEmpty()) {
                String data = stringMap.get("zcacheTimeOut");
                // TextUtils.isEmpty is true for both a missing key (null) and an empty string, so
                // both return the default of 10 before parsing.
                if (TextUtils.isEmpty(data)) {
                    return 10;
                }
                try {
                    res = Integer.parseInt(data);
                } catch (Exception e) {
                    // not a number: keep the default timeout
                }
            }
        }
        return res;
    }
}
