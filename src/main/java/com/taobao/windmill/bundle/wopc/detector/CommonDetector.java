/*
 * Fallback detector for ordinary bridge calls: its license key is the bridge and method joined by
 * a dot, and nothing runs after authorization.
 */
package com.taobao.windmill.bundle.wopc.detector;

import android.text.TextUtils;

import com.taobao.windmill.bundle.wopc.BridgeAuthContext;
import com.taobao.windmill.bundle.wopc.core.BaseDetector;

public class CommonDetector implements BaseDetector<BridgeAuthContext> {

    @Override
    public String getLicense(BridgeAuthContext authContext) {
        // A missing part yields null instead of a half-built key such as "bridge.".
        if (authContext == null || TextUtils.isEmpty(authContext.bridge) || TextUtils.isEmpty(authContext.method)) {
            return null;
        }
        return authContext.bridge + "." + authContext.method;
    }

    @Override
    public void onAfterAuth(BridgeAuthContext authContext) {
    }
}
