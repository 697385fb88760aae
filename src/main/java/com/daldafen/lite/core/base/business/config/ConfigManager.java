/*
 * Lazily creates one ConfigManager whose constructor fills a concurrent map with the package name,
 * a ttid built from BaseAppContext, and an app key read from the security guard's static data
 * store. The holder class defers creation to the first getInstance call, so BaseAppContext must be
 * built by then. An exception while filling the map is logged and leaves the later keys absent, so
 * getAppKey or getAppTtid may return null. The environment value lives in shared preferences named
 * after the package and is read on each call.
 */
package com.daldafen.lite.core.base.business.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daldafen.lite.core.base.business.log.LogUtil;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Pattern;

public class ConfigManager {
    private ConcurrentMap<String, String> configs = new ConcurrentHashMap<>();

    private static final class Holder {
        /**
         * The JVM initialises Holder once, on the first getInstance call, so only one instance is
         * created even with concurrent callers.
         */
        static ConfigManager instance = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return Holder.instance;
    }

    private ConfigManager() {
        try {
            configs.put("PACKAGE_NAME", BaseAppContext.getApplication().getPackageName());
            configs.put("APP_TTID", buildAppTtid());
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(BaseAppContext.getApplication());
            if (securityGuardManager != null) {
                IStaticDataStoreComponent staticDataStoreComponent = securityGuardManager.getStaticDataStoreComp();
                // This works only because PACKAGE_NAME was stored above, since getEnvironment
                // names its preferences file with it.
                int environment = getEnvironment();
                // Environments 0 and 1 use the first app key, others the second
                int authCode = (environment == 0 || getEnvironment() == 1) ? 0 : 1;
                if (authCode >= 0) {
                    String key = staticDataStoreComponent.getAppKeyByIndex(authCode);
                    // A null or empty key leaves APP_KEY unset.
                    if (!TextUtils.isEmpty(key)) {
                        configs.put("APP_KEY", key);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logInfo("ConfigManager", "ConfigManager init exception: " + e.toString());
        }
    }

    public String buildAppTtid() {
        Pattern versionPattern = Pattern.compile("^\\d+(\\.\\d+)*$");
        // Only dotted digit versions such as "1.2.3" pass; "1.2-beta" throws here, and a null name
        // throws NullPointerException from matcher.
        if (!versionPattern.matcher(BaseAppContext.getVersionName()).matches()) {
            throw new RuntimeException("Invalid version name: " + BaseAppContext.getVersionName());
        }
        return String.format("%1$s@%2$s_android_%3$s", BaseAppContext.getAppId(), BaseAppContext.getChannel(), BaseAppContext.getVersionName());
    }

    /**
     * commit writes synchronously, but the new mode does not change APP_KEY, which the constructor
     * chose only once.
     */
    public void setEnvironment(int mode) {
        SharedPreferences sharedPreferences = BaseAppContext.getApplication().getSharedPreferences(getPackageName2(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("switch_evn_key", mode);
        edit.commit();
    }

    public String getAppKey() {
        return configs.get("APP_KEY");
    }

    public int getEnvironment() {
        SharedPreferences sharedPreferences = BaseAppContext.getApplication().getSharedPreferences(getPackageName2(), Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored.
        return sharedPreferences.getInt("switch_evn_key", 0);
    }

    public String getPackageName2() {
        return configs.get("PACKAGE_NAME");
    }

    public String getAppType() {
        return "AliApp";
    }

    public String getAppTtid() {
        return configs.get("APP_TTID");
    }


}
