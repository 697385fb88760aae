/*
 * Contract of the container service that other modules obtain as an IService. Through it they open
 * H5, weex and mini-app pages, test a Uri for its container kind, and reach the current container
 * activity.
 */
package com.daldafen.lite.module.container.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import com.daldafen.lite.module.core.boot.IService;

/**
 * 容器服务：H5、weex、小程序页面的打开与识别
 */
public interface IContainerService extends IService {

    void startMiniApp(Context context, Uri uri);

    void startExtraMiniApp(Context context, Uri uri);

    void sendGlobalEvent(String eventName, String key, String value);

    void startWMLApp(Context context, Uri uri);

    void startH5Page(Context context, String url);

    void startPage(Context context, Uri uri);

    void startWeex(Context context, String url);

    boolean isTriverUri(Uri uri);

    /**
     * Marked deprecated; isTriverUri and isWeexUri are the other Uri checks on this interface.
     */
    @Deprecated
    boolean isWMLUri(Uri uri);

    boolean isWeexUri(Uri uri);

    boolean isNewContainer();

    /**
     * startMiniApp takes a Uri, a url string, or a url plus a page path.
     */
    void startMiniApp(Context context, String extraUrl);

    void startMiniApp(Context context, String miniAppUrl, String pagePath);

    void navigator(String pageUrl);

    void safeNavigator(String pageUrl);

    void handleBackground();

    Activity getContainerActivity();

    boolean isMiniAppActivityExist();
}
