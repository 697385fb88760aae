/*
 * Static helpers for the tools module: page and app lookups, proxy-service access, number parsing,
 * raw resource reading and render messaging. The thread-control calls load a task-control manager
 * class by name once into a static field, fetch its instance through getInstance and invoke start
 * or end. Every reflective failure is printed and swallowed, so a missing class turns both calls
 * into no-ops.
 */
package com.alibaba.ariver.tools.utils;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @description common util for tool utils
 */
public class RVToolsCommonUtil {

    /**
     * Set by loadTaskControlClassIfNeeded and stays null while the class cannot be found, so each
     * thread-control call retries the lookup.
     */
    private static Class<?> sTaskControlManagerClass;


    private RVToolsCommonUtil() {
    }

    public static void callThreadControlEnd() {
        loadTaskControlClassIfNeeded();
        // If the class is still null, callStaticMethod catches the resulting exception and returns
        // null, so the null check below skips the call.
        Object threadControlInstance = RVToolsReflectUtils.callStaticMethod(sTaskControlManagerClass, "getInstance", null, null);
        if (threadControlInstance != null) {
            RVToolsReflectUtils.callMethod(threadControlInstance, "end", null, null);
        }
    }

    public static void callThreadControlStart() {
        loadTaskControlClassIfNeeded();
        Object threadControlInstance = RVToolsReflectUtils.callStaticMethod(sTaskControlManagerClass, "getInstance", null, null);
        if (threadControlInstance != null) {
            RVToolsReflectUtils.callMethod(threadControlInstance, "start", null, null);
        }
    }

    public static void disableKeepAlive(App app) {
        // The start params are required because the flag is written into them rather than into the
        // app.
        if (app == null || app.getStartParams() == null) {
            return;
        }
        // only applied outside the main process
        if (ProcessUtils.isMainProcess()) {
            return;
        }
        app.getStartParams().putString("enableKeepAlive", "NO");
    }

    public static Application getApplicationContext() {
        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        if (environmentService != null) {
            return environmentService.getApplicationContext();
        }
        return null;
    }

    @NonNull
    public static List<String> getAvailablePages(App app) {
        if (app == null) {
            return new ArrayList<String>();
        }
        AppConfigModel appConfigModel = app.getData(AppConfigModel.class);
        // The result is never null and is always a fresh copy. A missing app, config model or page
        // list, or an empty one, gives a new empty list, and callers may modify the result without
        // touching the config.
        if (appConfigModel != null && appConfigModel.getPages() != null && appConfigModel.getPages().size() > 0) {
            return new ArrayList<>(appConfigModel.getPages());
        }
        return new ArrayList<String>();
    }

    public static String getHost(String url) {
        return Uri.parse(url).getHost();
    }

    public static String getPageUrl(Page page) {
        if (page == null) {
            return "";
        }
        // A null or empty page URI gives an empty string; otherwise only the hash part, as
        // UrlUtils.getHash extracts it, is returned.
        String optionUrl = page.getPageURI();
        if (!TextUtils.isEmpty(optionUrl)) {
            return UrlUtils.getHash(optionUrl);
        }
        return "";
    }

    public static boolean isFirstPage(Page page) {
        return page != null && page.getApp() != null &&  page.getApp().isFirstPage();
    }

    public static boolean isThreadControlOpen() {

        RVConfigService configService = RVProxy.get(RVConfigService.class);
        // Enabled only when config h5_doThreadControl_v2 equals yes ignoring case (for example
        // YES). A missing service or value falls back to false.
        return configService != null
                && "yes".equalsIgnoreCase(configService.getConfig("h5_doThreadControl_v2", ""));
    }

    public static boolean isUiThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    private static void loadTaskControlClassIfNeeded() {
        if (null == sTaskControlManagerClass) {
            try {
                sTaskControlManagerClass = Class.forName("com.alipay.mobile.framework.pipeline.TaskControlManager");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static String readRawFile(int resId) {
        Context context = getApplicationContext();
        if (context == null) {
            return null;
        }
        InputStream is;
        ByteArrayOutputStream bais = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        try {
            is = context.getResources().openRawResource(resId);
            int len = -1;
            // Copies in 4096-byte chunks until read returns -1 at end of stream; toString then
            // decodes the bytes with the platform default charset.
            while ((len = is.read(data)) > 0) {
                bais.write(data, 0, len);
            }
            is.close();
        } catch (IOException e) {
            // A read failure gives null, the same result as a missing application context.
            return null;
        }
        return bais.toString();
    }

    public static int safeParseInt(String source, int defaultValue) {
        try {
            return Integer.parseInt(source);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long safeParseLong(String source, long defaultValue) {
        try {
            return Long.parseLong(source);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void sendToRender(Page page, String message, JSONObject data) {
        if (page == null) {
            return;
        }
        EngineUtils.sendToRender(
                page.getRender(),
                message,
                data,
                null);
    }

}
