package com.daldafen.lite.core.base.library;

import android.view.View;

import com.daldafen.lite.module.core.boot.IService;

import java.util.Map;

/**
 * Tracking entry points for pages, controls, custom UT events and success, failure and counter
 * monitoring.
 */
public interface IQNTrackService extends IService {
    /**
     * 接入App的页面进入埋点
     *
     * @param pageName
     */
    void pageAppear(String pageName);

    /**
     * 接入App的页面离开埋点
     *
     * @param pageName
     */
    void pageDisAppear(String pageName);

    /**
     * 接入App的控件埋点
     *
     * @param pageName
     * @param eventId
     * @param args
     */
    void clickView(String pageName, String eventId, String... args);

    /**
     * 接入App的控件埋点
     *
     * @param pageName
     * @param eventId
     * @param customSlog
     * @param customParams 扩展参数
     */
    void clickView(String pageName, String eventId, String customSlog, Map<String, String> customParams);

    /**
     * A call with exactly three Strings resolves here, not to the varargs overload, because Java
     * prefers the non-varargs match.
     */
    void clickView(String pageName, String eventId, String customSlog);

    void exposureView(View view, String pageName, String eventId, Map<String, String> customParams);

    /**
     * 接入App的UT事件埋点
     *
     * @param event
     * @param eventType
     * @param pageName
     * @param arg1
     * @param arg2
     * @param arg3
     * @param args
     */
    void commitCustomUTEvent(String event, int eventType, String pageName, String arg1, String arg2, String arg3, String args);

    /**
     * Same event as the String form, but extra values come as a map instead of a single args
     * string.
     */
    void commitCustomUTEvent(String event, int eventType, String pageName, String arg1, String arg2, Map<String, String> customParams);

    void alermFail(String module, String counterName, String errorCode, String args);

    void alermFail(String module, String counterName, String errorCode, String args, String arg);

    void alermSuccess(String module, String monitorPoint, String counterName);

    /**
     * Two-argument form carries no monitor point, unlike the three-argument form.
     */
    void alermSuccess(String module, String counterName);

    void counterTrack(String moudle, String counterName, double value);

    /**
     * Adds a counterValue string next to the numeric value of the three-argument form.
     */
    void counterTrack(final String module, final String counterName, final String counterValue, final double value);

}
