package com.daldafen.lite.module.container.business.weex;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.aliweex.adapter.IEventModuleAdapter;
import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.container.utils.LogUtil;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class TxpEventModuleAdapter implements IEventModuleAdapter {

    /**
     * Treats the top activity as a chat screen when its canonical class name contains
     * "ChatActivity". A class without a canonical name, such as an anonymous class, counts as not
     * chat.
     */
    private boolean isTopActivityChat() {
        Activity activity = ServiceManager.getService(ICoreBaseService.class).getTopActivity();
        String className;
        if(activity !=null&& (className = activity.getClass().getCanonicalName())!=null&&className.contains("ChatActivity"))
        {
            LogUtil.logDebug("TxpEventModuleAdapter","chat ignore");
            return true;
        }
        return false;
    }

    @Override
    public void openURL(final Context context, String url) {
        // A null URL is ignored silently.
        if(url == null)
            return;
        if(url.startsWith("message://com.taobao.wangwang")){
            ServiceManager.getService(ICoreBaseService.class).showToast(context,"此消息类型暂不支持打开，请打开淘宝APP查看",Toast.LENGTH_SHORT);
            return;
        }
        if(isTopActivityChat()){
            // A failure while showing this toast is swallowed so that the early return still
            // happens.
            try{
                ServiceManager.getService(ICoreBaseService.class).showToast(context,"此消息类型暂不支持打开，请打开淘宝APP查看",Toast.LENGTH_SHORT);
            }catch (Throwable t){}
            return;
        }
        Uri uri = Uri.parse(url);
        IContainerService containerService = ServiceManager.getService(IContainerService.class);
        // Without a container service the URL is not opened at all.
        if (containerService != null) {
            // The mini-app checks come first, so a URI that matches both the mini-app and the Weex
            // tests opens as a mini-app. Mini-apps receive the parsed Uri, while Weex and H5
            // receive the raw string.
            if (containerService.isTriverUri(uri) || containerService.isWMLUri(uri)) {
                containerService.startMiniApp(context, uri);
            } else if (containerService.isWeexUri(uri)) {
                containerService.startWeex(context, url);
            } else {
                containerService.startH5Page(context, url);
            }
        }
    }
}
