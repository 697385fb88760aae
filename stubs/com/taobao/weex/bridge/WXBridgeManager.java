// Stand-in for the weex JS bridge thread: posts work on a handler thread and runs module calls through WXModuleManager; no page script runs here, so callbacks into scripts end here.
package com.taobao.weex.bridge;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;


public class WXBridgeManager {
    private static volatile WXBridgeManager sInstance;
    private final Handler mHandler;

    private WXBridgeManager() {
        HandlerThread thread = new HandlerThread("WeexJSBridgeThread");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static WXBridgeManager getInstance() {
        if (sInstance == null) {
            synchronized (WXBridgeManager.class) {
                if (sInstance == null) {
                    sInstance = new WXBridgeManager();
                }
            }
        }
        return sInstance;
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public Object callModuleMethod(String instanceId, String moduleName, String methodName, JSONArray args, JSONObject options) {
        return WXModuleManager.callModuleMethod(instanceId, moduleName, methodName, args);
    }

    /** A callback into a page's script; with no script engine there is nobody to receive it. */
    public void callbackJavascript(String instanceId, String callbackId, Object data, boolean keepAlive) {
    }
}
