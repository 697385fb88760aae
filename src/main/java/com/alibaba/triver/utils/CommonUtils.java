package com.alibaba.triver.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.kit.api.model.WindowInfoModel;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Helpers of the mini-app container.
 */
public class CommonUtils {

    /** How capable the device is, from the best (Level0); its ordinal is what IDeviceInfoProxy.getDeviceLevel gives. */
    public enum DeviceLevel {
        Level0, Level1, Level2, Level3, UNKNOWN
    }

    /**
     * The MD5 digest of the string's UTF-8 bytes in lower-case hex; null when it cannot be taken.
     */
    public static String MD5(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether this app is a debuggable build. */
    public static boolean isApkDebug() {
        RVEnvironmentService environment = RVProxy.get(RVEnvironmentService.class);
        Application application = environment != null ? environment.getApplicationContext() : null;
        return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether a mini-app's screen goes to the background rather than closing (switch "enableKeepAlive"). */
    public static boolean enableKeepAlive(App app) {
        return app != null && isSwitchOn("enableKeepAlive");
    }

    /** Switch "downgradePreventCloseChange": an app whose page has not loaded is closed through its page too. */
    public static boolean downgradePreventCloseChange() {
        return isSwitchOn("downgradePreventCloseChange");
    }

    /** Switch "unableCloseWindowEventIntercept": a page's answer to closeWindow can no longer stop the close. */
    public static boolean unableCloseWindowEventIntercept() {
        return isSwitchOn("unableCloseWindowEventIntercept");
    }

    /** The window look that a page's start params give. */
    public static WindowInfoModel convertWindowModel(Bundle startParams) {
        WindowInfoModel model = new WindowInfoModel();
        if (startParams != null) {
            model.defaultTitle = startParams.getString("defaultTitle");
            model.titleBarColor = startParams.getString("titleBarColor");
            model.navigationBarTextStyle = startParams.getString("navigationBarTextStyle");
            model.translucent = "always".equals(startParams.getString("transparentTitle"));
            model.showNavigationBar = !"false".equals(startParams.getString("showTitleBar"));
        }
        return model;
    }

    /** A switch of the container's config group, off unless it is "true". */
    private static boolean isSwitchOn(String name) {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        return config != null && "true".equals(config.getConfigsByGroupAndName("triver_common_config", name, "false"));
    }
}
