package com.daldafen.lite.module.container.business.weex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.daldafen.lite.module.container.service.ContainerServiceImpl;
import com.taobao.weex.appfram.navigator.INavigator;

public class WeexNavigator implements INavigator {

    @Override
    public boolean push(Activity activity, String json) {
        try {
            // Bad JSON or a missing URL throws here or in Uri.parse. The catch then leaves the
            // method to return false.
            String url = JSON.parseObject(json).getString("url");
            // A new container service instance is created for every push.
            ContainerServiceImpl containerService = new ContainerServiceImpl();
            Uri uri = Uri.parse(url);
            if(url != null &&url.startsWith("poplayer://")){
                // The full URL travels in the "event" extra of a local broadcast, and the method
                // still returns false.
                Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
                intent.putExtra("event", url);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
            else {
                if (containerService.isWMLUri(uri) || containerService.isTriverUri(uri)) {
                    containerService.startPage(activity, uri);
                    // Only the mini-app branch reports the push as handled. Opening
                    // WeexContainerActivity still returns false.
                    return true;
                } else if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(activity,WeexContainerActivity.class);
                    intent.putExtra("url",url);
                    activity.startActivity(intent);
                }
            }
        }catch (Throwable t){}

        return false;
    }

    @Override
    public boolean pop(Activity activity, String json) {
        // Pop is never handled here, and the false return reports that to the caller.
        return false;
    }
}
