/*
 * Detector for HTTP network calls whose license is the host of the requested URL, so all paths on
 * one host share one permission; nothing runs after authorization.
 */
package com.taobao.windmill.bundle.wopc.detector;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.utils.LogUtils;
import com.taobao.windmill.bundle.wopc.BridgeAuthContext;
import com.taobao.windmill.bundle.wopc.core.BaseDetector;

public class NetworkDetector implements BaseDetector<BridgeAuthContext> {

    @Override
    public String getLicense(BridgeAuthContext context) {
        if (context == null || context.params == null) {
            return null;
        }
        String url = context.params.getString("url");
        Uri uri = Uri.parse(url);

        LogUtils.d("[StreamDetector]", "stream fetch url:" + url);

        // Scheme, port and path are dropped, and a URL with no host part gives null.
        return uri.getHost();
    }

    @Override
    public void onAfterAuth(BridgeAuthContext context) {

    }
}
