package com.daldafen.lite.module.container.business.windvane;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.module.container.business.h5.H5ContainerActivity;
import com.daldafen.lite.module.container.service.ContainerServiceImpl;
import com.daldafen.lite.module.container.utils.StringUtils;

public class WVOpenWindowApi extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if ("openWindow".equals(action)) {
            String url = null;
            try {
                // A JSONException from malformed params is caught below and reported through
                // callbackContext.error, after which execute returns false.
                JSONObject jsonObject = JSON.parseObject(params);
                url = jsonObject.getString("url");

                ContainerServiceImpl containerService = new ContainerServiceImpl();
                Uri uri = url == null ? null : Uri.parse(url);
                // An empty or absent url is still reported as success, without opening anything.
                if (StringUtils.isNotEmpty(url)) {
                    if (url != null && url.startsWith("poplayer://")) {
                        // The full url travels as the "event" extra, and LocalBroadcastManager
                        // keeps delivery inside the app's process.
                        Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
                        intent.putExtra("event", url);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        callbackContext.success(new WVResult());
                        return true;
                    } else if (containerService.isWMLUri(uri) || containerService.isTriverUri(uri)) {
                        containerService.startPage(mContext, uri);
                        callbackContext.success(new WVResult());
                        return true;
                    } else if (containerService.isWeexUri(uri)) {
                        containerService.startWeex(mContext, url);
                        callbackContext.success(new WVResult());
                        return true;
                    } else {
                        Intent intent = new Intent(mContext, H5ContainerActivity.class);
                        intent.putExtra("url", url);
                        mContext.startActivity(intent);
                        callbackContext.success(new WVResult());
                        return true;
                    }
                } else {
                    callbackContext.success(new WVResult());
                    return true;
                }
            } catch (JSONException e) {
                callbackContext.error();
            }
        }
        // Actions other than openWindow return false, meaning this plugin did not handle them.
        return false;
    }
}
