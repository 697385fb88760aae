/*
 * Hands a mini-app share request to the app's own share service and reports the outcome back to
 * the mini-app listener. The request's fields are copied into the app's share model, and an
 * adapter listener turns the share service's result map into a true or false result. Nothing
 * happens unless the context is an Activity.
 */
package com.daldafen.lite.module.container.business.miniapp.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.daldafen.lite.component.share.IShareService;
import com.daldafen.lite.component.share.ShareInfo;
import com.daldafen.lite.component.share.ShareListener;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.windmill.service.IWMLShareService;

import java.util.Map;

public class WMLShareServiceImpl implements IWMLShareService {

    @Override
    public void share(Context context,final WMLShareInfo shareInfo,final IWMLShareListener listener) {
        // With a non-Activity context the request is dropped, and the listener is never called.
        if(context instanceof Activity){
            // Each field is copied one to one into the app's share model. A new field on either
            // side has to be added here by hand.
            ShareInfo info = new ShareInfo();
            info.appDesc = shareInfo.appDesc;
            info.appId = shareInfo.appId;
            info.appKey = shareInfo.appKey;
            info.appLogo = shareInfo.appLogo;
            info.appVersion = shareInfo.appVersion;
            info.description = shareInfo.description;
            info.appName = shareInfo.appName;
            info.extraParams = shareInfo.extraParams;
            info.frameType = shareInfo.frameType;
            info.imageUrl = shareInfo.imageUrl;
            info.path = shareInfo.path;
            info.shareType = shareInfo.shareType;
            info.targets = shareInfo.targets;
            info.title = shareInfo.title;
            info.url = shareInfo.url;

            ShareListener shareListener = new ShareListener() {
                @Override
                public void onFinished(Map<String, String> shareResult) {
                    if(listener != null){
                        // A share counts as successful only when "ret" is exactly "success". A
                        // missing key or any other value reports false.
                        if(TextUtils.equals("success",shareResult.get("ret"))){
                            listener.onShareFinish(true);
                        }else{
                            listener.onShareFinish(false);
                        }
                    }
                }

                @Override
                public void onShare() {
                    if(listener != null){
                        listener.onShare();
                    }
                }
            };
            // The cast is safe because of the instanceof check above.
            ServiceManager.getService(IShareService.class).share((Activity) context,info,shareListener);
        }
    }
}
