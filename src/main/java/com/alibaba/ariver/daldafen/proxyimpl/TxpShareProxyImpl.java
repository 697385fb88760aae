/*
 * Converts the mini-app framework's share request into the host share component's ShareInfo,
 * adding the current app's identity from the page, and hands it to the share service. Results come
 * back through an adapter listener that turns the service's result map into a boolean. Nothing
 * happens unless the context is an Activity, and in that case the caller's listener is never
 * called.
 */
package com.alibaba.ariver.daldafen.proxyimpl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.proxy.IShareProxy;
import com.daldafen.lite.component.share.IShareService;
import com.daldafen.lite.component.share.ShareListener;
import com.daldafen.lite.module.container.utils.LogUtil;
import com.daldafen.lite.module.core.boot.ServiceManager;

import java.util.ArrayList;
import java.util.Map;

public class TxpShareProxyImpl implements IShareProxy {

    @Override
    public void share(final Context context, Page page, ShareInfo shareInfo, final IShareListener iShareListener) {
        if (context instanceof Activity) {
            com.daldafen.lite.component.share.ShareInfo info = new com.daldafen.lite.component.share.ShareInfo();
            info.description = shareInfo.desc;
            info.extraParams = shareInfo.extraParams;
            info.imageUrl = shareInfo.imageUrl;
            info.path = shareInfo.path;
            info.shareType = shareInfo.shareType;
            JSONArray array = shareInfo.targets;
            // Targets are copied only when present and non-empty; each element is cast to String,
            // and a non-string element throws, is logged, and leaves targets unset rather than
            // partly filled.
            if (null != array) {
                try {
                    if (array.size() > 0) {
                        ArrayList<String> stringList = new ArrayList<String>();
                        for (int i = 0; i < array.size(); i++) {
                            stringList.add((String) array.get(i));
                        }
                        info.targets = stringList;
                    }
                } catch (Throwable throwable) {
                    LogUtil.logErrorWithThrowable("Share", throwable.getMessage(), throwable);
                    //可以单独捕获这个异常
                }
            }
            info.title = shareInfo.title;
            info.url = shareInfo.url;

            // App fields stay at their defaults when the page has no app.
            if (page.getApp() != null) {
                info.frameType = page.getApp().getAppFrameType();
                info.appDesc = page.getApp().getAppDesc();
                info.appKey = page.getApp().getAppKey();
                info.appLogo = page.getApp().getAppLogo();
                info.appName = page.getApp().getAppName();
                info.appVersion = page.getApp().getAppVersion();
                info.appId = page.getApp().getAppId();
            }

            ShareListener listener = new ShareListener() {
                @Override
                public void onFinished(Map<String, String> msgData) {
                    if (iShareListener != null) {
                        // Only a ret value of exactly success counts as success; a missing ret or
                        // any other value reports false.
                        if (TextUtils.equals("success", msgData.get("ret"))) {
                            iShareListener.onShareFinish(true);
                        } else {
                            iShareListener.onShareFinish(false);
                        }
                    }
                }
                @Override
                public void onShare() {
                    if (iShareListener != null) {
                        iShareListener.onShare();
                    }
                }
            };

            // The cast holds because this block runs only for Activity contexts.
            ServiceManager.getService(IShareService.class).share((Activity) context, info, listener);
        }
    }
}
