/*
 * Picks the detector for a bridge method and records on the auth context which kind of API is
 * being called.
 */
package com.taobao.windmill.bundle.wopc.detector;

import com.taobao.windmill.bundle.wopc.common.ApiType;
import com.taobao.windmill.bundle.wopc.core.BaseAuthContext;
import com.taobao.windmill.bundle.wopc.core.BaseDetector;

public class DetectorFactory {
    /**
     * Names match exactly: "network" gives HTTP, "sendMtop" gives MTOP, and every other name, null
     * included, falls to the common detector.
     */
    public static BaseDetector getDetector(String method, BaseAuthContext authContext) {
        if ("network".equals(method)) {
            authContext.apiType = ApiType.HTTP;
            return new NetworkDetector();
        } else if ("sendMtop".equals(method)) {
            authContext.apiType = ApiType.MTOP;
            return new MtopDetector();
        } else {
            authContext.apiType = ApiType.WINDMILL_API;
            return new CommonDetector();
        }
    }
}
