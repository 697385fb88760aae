/*
 * Drives a device SDK held in a static IAwareAppSdk created once when the class loads. submit
 * calls the one-argument sdk.a with fromPage until it returns true and keeps that result in the
 * static registered flag. It then maps the scene id with toVendorSceneId and calls sdk.a with the
 * mapped id and 1. cancel maps the id the same way and passes 2 without checking registration.
 * Scene 17 gets code 2 from both without any SDK call, and exceptions become -2.
 */
package com.taobao.android.hresource.interactors;

import com.huawei.emui.hiexperience.iaware.sdk.appsdk.IAwareAppSdk;
import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import com.taobao.tao.log.TLog;

public class HuaWeiResourceInteractor implements ResourceInteractor {
    private static final IAwareAppSdk sdk;
    /**
     * Shared by all instances; works() also writes it, so a true result from works() spares submit
     * the one-argument call.
     */
    private static boolean registered;

    static {
        sdk = new IAwareAppSdk();
        registered = false;
    }

    HuaWeiResourceInteractor() {}

    public ErrorCodeMsg cancel(int sceneId, Object... extParams) {
        try {
            String logMsg = "cancel sceneId:" + sceneId;
            int realSceneId = toVendorSceneId(sceneId);
            if (realSceneId < 0) {
                return new ErrorCodeMsg(2);
            }
            sdk.a(realSceneId, 2);
            return new ErrorCodeMsg(1);
        } catch (Exception e) {
            e.printStackTrace();
            return new ErrorCodeMsg(-2);
        }
    }

    public ErrorCodeMsg submit(int sceneId, String page, String fromPage, String toPage, Object... extParams) {
        try {
            String logMsg = "submit sceneId:" + sceneId;
            TLog.logd("", "", logMsg);
            // Tried again on each submit while still false; if it stays false, the call returns
            // -11.
            if (!registered) {
                TLog.logd("", "", "call IAWARE_APP_SDK registerApp");
                registered = sdk.a(fromPage);
            }
            if (registered) {
                int realSceneId = toVendorSceneId(sceneId);
                if (realSceneId < 0) {
                    return new ErrorCodeMsg(2);
                }
                TLog.logd("", "", "invoke huawei sdk, sceneId = " + realSceneId);
                sdk.a(realSceneId, 1);
                return new ErrorCodeMsg(1);
            } else {
                TLog.logd("", "", "after call IAWARE_APP_SDK registerApp again, still not registered, return failed");
                return new ErrorCodeMsg(-11);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return new ErrorCodeMsg(-2);
        }
    }

    /** The vendor's scene id for ours (1 stays 1, 16 is 7, any other 2), or -1 for 17, which it has none for. */
    private static int toVendorSceneId(int sceneId) {
        int realSceneId = 2;

        if (1 == sceneId) {
            realSceneId = 1;
        } else if (17 == sceneId) {
            return -1;
        } else if (16 == sceneId) {
            realSceneId = 7;
        }
        return realSceneId;
    }

    public String getName() {
        return "HuaWeiResourceInteractor";
    }

    public String getSimpleName() {
        return "";
    }

    public void querySystemStatus(SystemStatusCallback callback) {
    }

    /**
     * Stores the one-argument sdk.a result in registered as well as returning it; a throw leaves
     * registered unchanged and returns false.
     */
    public boolean works() {
        boolean ret = false;
        try {
            ret = registered = sdk.a("");
            return ret;
        } catch (Throwable e) {
            e.printStackTrace();
            return ret;
        }
    }

    public void updateSceneStatus(SceneStatus sceneStatus) {
    }

    public boolean applyResource(ResourceInfo resourceInfo) {
        return false;
    }

    public String getVersion() {
        return "";
    }
}
