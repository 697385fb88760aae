package com.taobao.windmill.bundle.container.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.service.IWMLLoadLocalJsService;

/**
 * Reads the framework worker scripts: from the host's local script store when it has them,
 * otherwise from the app's assets.
 */
public class LoadJsUtils {

    public static String readWorkerJs(Context context, String fileName, String orgUrl) {
        IWMLLoadLocalJsService service = WMLServiceManager.getService(IWMLLoadLocalJsService.class);
        if (service != null && service.isLocalJsFileExist(fileName)) {
            String js = service.getJsFileInStreamInSync(fileName);
            if (!TextUtils.isEmpty(js)) {
                return js;
            }
        }
        return FileUtils.loadAsset(fileName, context);
    }
}
