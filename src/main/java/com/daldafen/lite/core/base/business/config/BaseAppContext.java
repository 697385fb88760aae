/*
 * Holds app-wide settings in one static instance that the static getters read. Values are set once
 * through Builder.build, which creates the instance only if none exists, so later builds are
 * ignored. processName and startTime are the only fields changed afterwards, through static
 * setters. Every getter and setter dereferences the instance, so calling any of them before build
 * throws NullPointerException. getMiniAppRoot is the only getter that consults outside storage,
 * and the debug flag decides whether it reads shared preferences or a switch file.
 */
package com.daldafen.lite.core.base.business.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.daldafen.lite.core.base.utils.StringUtils;
import com.daldafen.lite.core.foundation.debug.Switches;

@SuppressWarnings("unused")
public class BaseAppContext {
    private final Application application;
    private final String versionName;
    private final int versionCode;
    private final String appName;
    private final String miniAppRoot;
    private final String bundleId;
    private final boolean debug;
    private final int appId;
    private final String channel;
    private final String appKey;
    private final String ttid;

    /**
     * Not final: it is set after construction by setProcessName and stays null until then.
     */
    private String processName;
    private long startTime;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static String getAppKey() {
        return instance.appKey;
    }

    public static String getAppName() {
        return instance.appName;
    }

    public static int getAppId() {
        return instance.appId;
    }

    public static String getTtid() {
        return instance.ttid;
    }

    public static String getChannel() {
        return instance.channel;
    }

    public static int getVersionCode() {
        return instance.versionCode;
    }

    public static String getVersionName() {
        return instance.versionName;
    }

    public static Application getApplication() {
        return instance.application;
    }

    public static String getMiniAppRoot() {
        if (BaseAppContext.isDebug()) {
            String packageName = BaseAppContext.getApplication().getPackageName();
            SharedPreferences sharedPreferences = BaseAppContext.getApplication().getSharedPreferences(packageName, Context.MODE_PRIVATE);
            // In debug builds, a value stored under "defalut_mini_app" in the preferences file
            // named after the package overrides the built-in root; with nothing stored, the
            // builder's miniAppRoot is returned.
            return sharedPreferences.getString("defalut_mini_app", instance.miniAppRoot);
        }
        // Outside debug builds, the root comes from Switches.readSwitchFile for ".txp_root_path",
        // with the built-in root passed as its second argument.
        return Switches.readSwitchFile(".txp_root_path", instance.miniAppRoot);
    }

    public static String getBundleId() {
        return instance.bundleId;
    }

    public static String getProcessName() {
        return instance.processName;
    }

    public static boolean isChannelProcess() {
        // Only names ending in ":channel" match, e.g. "com.example:channel".
        return StringUtils.endsWith(instance.processName, ":channel");
    }

    public static boolean isDebug() {
        return instance.debug;
    }

    public static boolean isMainProcess() {
        // A process name without any colon, e.g. "com.example", counts as the main process;
        // "com.example:channel" does not.
        return StringUtils.indexOf(instance.processName, ":") == -1;
    }


    /**
     * Single shared instance, null until Builder.build runs.
     */
    private static BaseAppContext instance;

    /**
     * Copies the builder's values; processName and startTime are not builder fields, so they start
     * as null and 0.
     */
    private BaseAppContext(Builder builder) {
        application = builder.application;
        versionName = builder.versionName;
        versionCode = builder.versionCode;
        debug = builder.debug;
        ttid = builder.ttid;
        appId = builder.appId;
        channel = builder.channel;
        appKey = builder.appKey;
        bundleId = builder.bundleId;
        miniAppRoot = builder.miniAppRoot;
        appName = builder.appName;
    }


    public static void setStartTime(long startTime) {
        instance.startTime = startTime;
    }

    public static void setProcessName(String processName) {
        instance.processName = processName;
    }

    /**
     * Collects values through chained setters; any field left unset keeps its Java default (null,
     * 0 or false).
     */
    public static class Builder {
        Application application;

        int versionCode;
        String versionName;
        String appName;
        String miniAppRoot;
        String bundleId;
        String channel;
        String ttid;
        int appId;
        String appKey;

        boolean debug;

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setMiniAppRoot(String miniAppRoot) {
            this.miniAppRoot = miniAppRoot;
            return this;
        }

        public Builder setBundleId(String bundleId) {
            this.bundleId = bundleId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setTtid(String ttid) {
            this.ttid = ttid;
            return this;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Only the first call creates the instance; any later call, even with different values,
         * changes nothing and returns nothing to chain.
         */
        public void build() {
            if (instance == null) {
                instance = new BaseAppContext(this);
            }
        }
    }

}
