package com.alibaba.triver.kit.api.utils;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.lang.reflect.Method;

/**
 * Screen and system helpers of the mini-app container.
 */
public class CommonUtils {

    public static int dip2px(Context context, float value) {
        if (context == null) {
            return 0;
        }
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The height of the status bar; 25dp when the platform does not name one.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return dip2px(context, 25);
    }

    /**
     * A system property; "" when it cannot be read.
     */
    public static String get(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    /** The frame template type of the app's package ("frameTempType" of its extend infos); null when it names none. */
    public static String getAppFrameType(App app) {
        AppModel appModel = app != null ? app.getData(AppModel.class) : null;
        return appModel != null && appModel.getExtendInfos() != null ? appModel.getExtendInfos().getString("frameTempType") : null;
    }
}
