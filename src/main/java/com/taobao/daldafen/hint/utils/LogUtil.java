package com.taobao.daldafen.hint.utils;

import com.daldafen.lite.core.log.ILogService;
import com.daldafen.lite.module.core.boot.ServiceManager;

/**
 * Static wrappers over the ILogService found through ServiceManager; each call looks the service
 * up again.
 */
public class LogUtil {

    /**
     * 输出debug日志
     *
     * @param tag    标签
     * @param logStr 日志
     */
    public static void logDebug(String tag, String logStr) {
        // The first argument is passed as an empty string here and in the other wrappers except
        // logError.
        ServiceManager.getService(ILogService.class).logd("",tag,logStr);
    }

    /**
     * 输出Error日志
     *
     * @param tag
     * @param logStr
     */
    public static void logErrorWithTag(String tag, String logStr) {
        ServiceManager.getService(ILogService.class).loge("", tag,logStr);
    }

    /**
     * 输出Error日志,其中 e
     *
     * @param tag
     * @param logStr
     */
    public static void logError(String tag, String logStr, Throwable e) {
        // Unlike the other methods, the tag goes in the first slot and the Throwable replaces the
        // tag position.
        ServiceManager.getService(ILogService.class).loge(tag,logStr,e);
    }

    /**
     * 输出Info日志
     *
     * @param tag
     * @param logStr
     */
    public static void logInfo(String tag, String logStr) {
        ServiceManager.getService(ILogService.class).logi("", tag,logStr);
    }

    /**
     * * 输出 verbose日志
     *
     * @param tag
     * @param logStr
     */
    public static void logVerbose(String tag, String logStr) {
        ServiceManager.getService(ILogService.class).logv("", tag,logStr);
    }

    /**
     * * 输出 warn日志
     *
     * @param tag
     * @param logStr
     */
    public static void logWarn(String tag, String logStr) {
        ServiceManager.getService(ILogService.class).logw("", tag,logStr);
    }



}
