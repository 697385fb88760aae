/*
 * Read-only view of a running app. It exposes the app's id, info and code, its router, and its
 * share, action sheet and drawer data. It also resolves bundle-relative paths to URLs and sends
 * global events.
 */
package com.taobao.windmill.bundle.container.context;

import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.rt.data.WMLEventObject;

import java.util.Map;

public interface IWMLContext {
    String getAppId();
    AppInfoModel getAppInfo();
    IWMLRouter getRouter();
    AppCodeModel getAppCode();
    ShareInfoModel getShareInfo(String sharePlanId);
    Map<String,Object> getActionSheet();
    Map<String,Object> getDrawerInfo();
    /**
     * Turns a path relative to the app bundle into a URL.
     */
    String getBundleUrl(String relativePath);
    void sendGlobalEvent(WMLEventObject eventObject);

}
