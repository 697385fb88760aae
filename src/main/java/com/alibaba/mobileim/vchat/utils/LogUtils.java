package com.alibaba.mobileim.vchat.utils;

import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;

import java.util.Map;

/**
 * Static facade over the logger from VideoChatCustomManager, so every call depends on a custom
 * service already being registered there. Each method only forwards its arguments; levels
 * d/e/i/v/w mirror android.util.Log.
 */
public class LogUtils {

    /**
     * Send a DEBUG log message
     * @param tag 日志TAG
     * @param msg 日记内容
     */
    public static void d(String tag, String msg) {
        // Looks the logger up anew on every call rather than caching it, so replacing the
        // registered service takes effect immediately.
        VideoChatCustomManager.getInstance().getVideoChatCustomService().getLogger().d(tag, msg);
    }

    /**
     * Send a ERROR log message
     * @param tag 日志TAG
     * @param msg 日记内容
     */
    public static void e(String tag, String msg) {
        VideoChatCustomManager.getInstance().getVideoChatCustomService().getLogger().e(tag, msg);
    }

    /**
     * Send a INFO log message
     * @param tag 日志TAG
     * @param msg 日记内容
     */
    public static void i(String tag, String msg) {
        VideoChatCustomManager.getInstance().getVideoChatCustomService().getLogger().i(tag, msg);
    }

    /**
     * Send a VERBOSE log message
     * @param tag 日志TAG
     * @param msg 日记内容
     */
    public static void v(String tag, String msg) {
        VideoChatCustomManager.getInstance().getVideoChatCustomService().getLogger().v(tag, msg);
    }

    /**
     * Send a WARN log message
     * @param tag 日志TAG
     * @param msg 日记内容
     */
    public static void w(String tag, String msg) {
        VideoChatCustomManager.getInstance().getVideoChatCustomService().getLogger().w(tag, msg);
    }

    /**
     * Send a DEBUG log message and log the exception
     * @param tag 日志TAG
     * @param msg 日记内容
     * @param tr 日志异常
     */
    public static void d(String tag, String msg, Throwable tr) {
        VideoChatCustomManager.getInstance().getVideoChatCustomService().getLogger().d(tag, msg, tr);
    }

    /**
     * Send a ERROR log message and log the exception
     * @param tag 日志TAG
     * @param msg 日记内容
     * @param tr 日志异常
     */
    public static void e(String tag, String msg, Throwable tr) {
        VideoChatCustomManager.getInstance().getVideoChatCustomService().getLogger().e(tag, msg, tr);
    }

    /**
     * Send a INFO log message and log the exception
     * @param tag 日志TAG
     * @param msg 日记内容
     * @param tr 日志异常
     */
    public static void i(String tag, String msg, Throwable tr) {
        VideoChatCustomManager.getInstance().getVideoChatCustomService().getLogger().i(tag, msg, tr);
    }

    /**
     * Send a VERBOSE log message and log the exception
     * @param tag 日志TAG
     * @param msg 日记内容
     * @param tr 日志异常
     */
    public static void v(String tag, String msg, Throwable tr) {
        VideoChatCustomManager.getInstance().getVideoChatCustomService().getLogger().v(tag, msg, tr);
    }

    /**
     * Send a WARN log message and log the exception
     * @param tag 日志TAG
     * @param msg 日记内容
     * @param tr 日志异常
     */
    public static void w(String tag, String msg, Throwable tr) {
        VideoChatCustomManager.getInstance().getVideoChatCustomService().getLogger().w(tag, msg, tr);
    }

    /**
     * @param pageName 页面名称
     * @param actionId 控件ID
     */
    public static void controlClick(String pageName, String actionId) {
        // Records a user-interaction event for a page and control, separate from the text log, for
        // example ("VideoChat", "rejectcall").
        VideoChatCustomManager.getInstance().getVideoChatCustomService().getLogger().controlClick(pageName, actionId);
    }

    /**
     * @param pageName 页面名称
     * @param actionId 控件ID
     * @param argBizType 业务类型
     * @param argBizId 业务ID
     */
    public static void controlClick(String pageName, String actionId, String argBizType, String argBizId) {
        VideoChatCustomManager.getInstance().getVideoChatCustomService().getLogger().controlClick(pageName, actionId, argBizType, argBizId);
    }

    /**
     * @param pageName 页面名称
     * @param actionId 控件ID
     * @param argBizType 业务类型
     * @param argBizId 业务ID
     * @param params 其他参数
     */
    public static void controlClick(String pageName, String actionId, String argBizType, String argBizId, Map<String, String> params) {
        VideoChatCustomManager.getInstance().getVideoChatCustomService().getLogger().controlClick(pageName, actionId, argBizType, argBizId, params);
    }

    /**
     * Forwards a custom tracking event. Argument order differs from controlClick: eventId comes
     * before bizType/bizId, and actionId after them.
     */
    public static void customEvent(String pageName, int eventId, String argBizType, String argBizId, String actionId, Map<String, String> params) {
        VideoChatCustomManager.getInstance().getVideoChatCustomService().getLogger().customEvent(pageName,  eventId, argBizType, argBizId, actionId, params);
    }
}
