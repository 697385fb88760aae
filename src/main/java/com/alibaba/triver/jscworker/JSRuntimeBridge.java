/*
 * Loads the JavaScriptCore native libraries once into a process-wide singleton and wraps the
 * native calls that create app and plugin contexts, inject or initialize frameworks and destroy
 * contexts. Callers register per-id import-script and async JSAPI callbacks with initJSEngine.
 * ImportScripts and NativeFlushQueueImmediate decode UTF-8 payloads, log them through RVMonitor
 * and hand them to the callback registered under the appId they receive. isBridgeInit reports
 * whether every library loaded.
 */
package com.alibaba.triver.jscworker;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSRuntimeBridge implements Serializable {
    private static final String TAG = "JSRuntimeBridge";

    public static final int TYPE_EXECJS_ERROR = 1;
    public static final int TYPE_NATIVE_CRASH = 2;

    /**
     * Both maps are keyed by the id given to initJSEngine; a second registration under the same id
     * replaces the earlier callback.
     */
    private Map<String, AsyncJsapiCallback> mAsyncJsapiCallbacks = new HashMap<String, AsyncJsapiCallback>();
    private Map<String, ImportScriptsCallback> mImportScriptsCallbacks = new HashMap<String, ImportScriptsCallback>();
    /**
     * Libraries load in this order; the first one that fails skips the rest, leaving sInit false
     * and only an error log behind.
     */
    private JSRuntimeBridge() {
        try {
            loadLocalLib("WTF");
            loadLocalLib("JavaScriptCore");
            loadLocalLib("tb_ariver_jsruntime");
            sInit = true;
        } catch (Throwable e) {
            RVProxy.get(RVMonitor.class).errorLog("Worker", "load JSC.so error", "Worker", "",
                    "", null);
        }
    }   static boolean sInit;

    private static JSRuntimeBridge mJSRuntimeBridge = null;

    /**
     * Creation happens under the class lock, so concurrent first calls still build a single
     * instance and load the libraries once.
     */
    public static JSRuntimeBridge getInstance() {
        synchronized (JSRuntimeBridge.class) {
            if (null == mJSRuntimeBridge) {
                synchronized (JSRuntimeBridge.class) {
                    mJSRuntimeBridge = new JSRuntimeBridge();
                }
            }
        }
        return mJSRuntimeBridge;
    }

    public void initJSEngine(String morseItemId,
                             ImportScriptsCallback importScriptsCallback,
                             AsyncJsapiCallback asyncJsapiCallback) {
        mImportScriptsCallbacks.put(morseItemId, importScriptsCallback);
        mAsyncJsapiCallbacks.put(morseItemId, asyncJsapiCallback);
    }
    public ImportScriptsCallback getImportScriptsCallback(String morseItemId) {
        return mImportScriptsCallbacks.get(morseItemId);
    }

    public AsyncJsapiCallback getAsyncJsapiCallback(String morseItemId) {
        return mAsyncJsapiCallbacks.get(morseItemId);
    }

    public int createPluginContext(String math, String appId, String appPath, String extId) {
        return nativeCreatePluginContext(math, appId, appPath, extId);
    }


    public int createAppContext(String math, String appId, String appPath) {
        return nativeCreateAppContext(math, appId, appPath);
    }

    public int injectAppFramework(long appid, String morseId, String appid_64, String framework) {
        // The native call receives only appid, morseId and framework; appid_64 is not passed on.
        return nativeInjectAppFramework(appid, morseId, framework);
    }

    public int initAppFramework(String appid, String morseId, String framework, Map<String, Object> globalData) {
        Log.d(TAG, "JSRuntimeBridge::execJsOnWorker: framework = " + morseId + ", " + "frameworkName=" + framework);
        // morseId is sent to native as the function name, framework only appears in the log, and a
        // null globalData map reaches native as a null array.
        return nativeInitAppFramework(appid, morseId, fromMapToWMLJSObjects(globalData));
    }

    public int initAppFrameworkImmediate(String appid, String morseId, String framework,Map<String, Object> globalData) {
        Log.d(TAG, "JSRuntimeBridge::execJsOnWorker: framework = " + morseId + ", " + "frameworkName=" + framework);
        return nativeInitAppFrameworkImmediate(appid, morseId, fromMapToWMLJSObjects(globalData));
    }


    public int execJsOnWorker(String appid, String morseId, String method, String framework) {
        Log.d(TAG, "JSRuntimeBridge::execJsOnWorker: " + method + ", " + framework);
        // The framework text is wrapped into a call expression, e.g. framework "x" becomes
        // AlipayJSBridge._invokeJS(x), and sent through the framework-init entry with no global
        // data; method is only logged.
        return nativeInitAppFramework(appid, "AlipayJSBridge._invokeJS(" + framework + ")", null);
    }

    public int destroyAppContext(String string) {
        // The native return value is discarded and 0 is always reported.
        nativeDestoryAppContext(string);
        return 0;
    }

    public void NativeFlushQueueImmediate(String appId, String morseId, String nativeView, byte[] msg) {
        String msgString = new String(msg, Charset.forName("UTF-8"));
        Log.d(TAG, "JSRuntimeBridge::NativeFlushQueueImmediate: " + appId + ", " + morseId + ", " + nativeView + ", " + msgString);
        RVProxy.get(RVMonitor.class).flowLog("700010", "NativeFlushQueue:w2r:: "+msgString, "JSCWorker", appId,
                nativeView, null);
        // The callback is looked up by appId, so initJSEngine must already have registered one
        // under that id, or this call throws.
        getAsyncJsapiCallback(appId).onFlushQueue(morseId,nativeView,msgString);
    }

    public void ImportScripts(String appId, byte[] script) {
        String scriptString = new String(script, Charset.forName("UTF-8"));
        Log.d(TAG, "JSRuntimeBridge::ImportScripts: " + appId + ", " + scriptString);
        RVProxy.get(RVMonitor.class).flowLog("700010", "ImportScripts:w2r:: "+scriptString, "JSCWorker", appId,
                "", null);
        // Same precondition as the flush path: an import-scripts callback must be registered under
        // appId.
        getImportScriptsCallback(appId).onImportScripts(scriptString);
    }

    public boolean isBridgeInit() {
        return sInit;
    }

    public void reportJSException(int type,String appId, String morseId, String exception, String jscCrashDumpPath) {
        Log.e(TAG, exception.length()+" reportJSException instanceId:"+appId+"func: "+morseId+"exception: "+exception);
        // Only the exception text is reported; type and the crash dump path are not used here.
        RVProxy.get(RVMonitor.class).error(null,
                "RV_JS_ERROR",
                "[JSC_JSError] "+exception.toString(),
                "reportJSException: " + exception, null, null);
    }

    /**
     * Native entry points; apart from nativeDestoryAppContext, their int results are returned
     * unchanged by the public wrappers.
     */
    private native int nativeCreatePluginContext(String math, String appId, String appPath, String extId);
    private native int nativeCreateAppContext(String math, String appId, String appPath) ;
    private native int nativeExecJsOnWorker(String math, String functionName, JSCObject[] arrays) ;
    private native int nativeInitAppFramework(String math, String functionName, JSCObject[] globalData) ;
    private native int nativeInitAppFrameworkImmediate(String math, String functionName, JSCObject[] globalData);
    private native int nativeDestoryAppContext(String instanceId);
    private native int nativeInjectAppFramework(long ptr, String funcName, String funcData);


    /**
     * Builds one JSCObject per entry, with key set from the map key, in the map's iteration order;
     * e.g. {"a":1,"b":"x"} gives two objects keyed a and b, and a null map gives null.
     */
    private  JSCObject[] fromMapToWMLJSObjects(Map<String, Object> nativeValues) {
        JSCObject[] jsObjects = null;
        if (nativeValues != null) {
            List<JSCObject> objesList = new ArrayList<JSCObject>();
            for (final Map.Entry<String, Object> entry : nativeValues.entrySet()) {
                final JSCObject object = new JSCObject(entry.getValue());
                object.key = entry.getKey();
                objesList.add(object);
            }

            jsObjects = objesList.toArray(new JSCObject[objesList.size()]);
        }
        return jsObjects;
    }

    /**
     * Returns "" without a context; otherwise ensures the directory exists and returns e.g.
     * <public Documents>/<package name>/windmill_jsc_crash/crash_dump.log.
     */
    static  String getCrashFilePath() {
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        if (context == null) {
            return "";
        }
        String crashDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + context.getPackageName() + File.separator + "windmill_jsc_crash";
        File crashDir = new File(crashDirPath);
        if (!crashDir.exists()) {
            crashDir.mkdirs();
        }

        return crashDirPath + File.separator + "crash_dump.log";
    }
    /**
     * Any Throwable from the absolute-path load, including when no path was found, falls back to
     * loadLibrary by name; if that also fails, the error reaches the constructor.
     */
    private static void loadLocalLib(String libName) {

        try {
            String realPath = getLocalLibRealPath(libName);
            System.load(realPath);
        } catch (Throwable e) {
            try {
                Log.e(TAG, "Load " + libName + " exception:", e);
                System.loadLibrary(libName);
            } catch (Throwable e2) {
                //原路抛出异常
                throw e2;
            }
        }
    }

    private static String getLocalLibRealPath(String libName) {
        try {
            String path = findSoPath(libName);
            // TextUtils.isEmpty covers both the null and the empty results of findSoPath.
            if (!TextUtils.isEmpty(path)) {
                return path;
            } else {
                Log.e(TAG, "findLibJscRealPath " + path);
            }
        } catch (Exception e) {
            Log.e(TAG, "getLibJScRealPath exception:", e);
        }
        return null;
    }

    private static String findSoPath(String libName) {
        String systemCachePath = "";
        String systemModlePath = "";

        String fileName = "lib" + libName + ".so";

        systemCachePath = getCacheDir();
        // getCacheDir returns null without a context, which this check also catches.
        if (TextUtils.isEmpty(systemCachePath)) {
            Log.e(TAG, "Cache dir is null!");
            return "";
        }

        // the app's lib directory sits beside its cache directory
        String soPath = null;
        // indexOf must be above zero, so "/cache" at the very start does not count; replace swaps
        // every occurrence, e.g. /data/user/0/pkg/cache gives /data/user/0/pkg/lib/libWTF.so.
        if (systemCachePath.indexOf("/cache") > 0) {
            systemModlePath = systemCachePath.replace("/cache", "/lib");
            File modelSoFileDir = new File(systemModlePath);
            File modelSoFile = new File(modelSoFileDir, fileName);
            soPath = modelSoFile.getAbsolutePath();
        }
        Log.e(TAG, "soPath is " + soPath);
        File soFile = new File(soPath);
        // Only an existing file is returned, so the caller falls back to loadLibrary when the
        // library is not in that directory.
        if (soFile.exists()) {
            Log.e(TAG, libName + " use lib so");
            return soPath;
        }
        Log.e(TAG,  "Can't find so " + libName);

        return null;
    }   private static String getCacheDir() {
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        return (context != null) ? context.getCacheDir().getPath() : null;
    }
}
