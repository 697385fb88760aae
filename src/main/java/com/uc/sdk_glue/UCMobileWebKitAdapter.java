/*
 * Connects the SDK-facing UCMobileWebKit interface to the web engine through one process-wide
 * instance, which initInstance must create before getInstance can return it. It answers display
 * and screen queries from native code and passes lifecycle events (pause, resume, screen lock,
 * trim memory) to each non-null WebViewAdapter in mWebViewWrappers and to static engine hooks.
 * Numbered requests arrive through invoke and notifyCoreEvent: a few ids are handled here, and the
 * rest go to InvokeDispatcher or WebViewAdapter.invokeEngineCommand. The setters place
 * SDK-supplied network, logging, location and media objects into engine-side singletons. Touch
 * events raised from script are posted to a main-looper handler so that views receive them on the
 * UI thread.
 */
package com.uc.sdk_glue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.uc.media.MediaPlayerFactoryManager;
import com.uc.media.glue.PlayerFactoryWrapper;
import com.uc.webkit.ExtImageDecoderRegistry;
import com.uc.webkit.HttpAuthDatabaseWrapper;
import com.uc.webkit.StorageUsage;
import com.uc.webkit.WebMessage3;
import com.uc.webkit.WebResourceResponse;
import com.uc.webkit.WebViewProviderHolder;
import com.uc.webkit.impl.LoggerBridge;
import com.uc.webkit.impl.NetworkAdapter;
import com.uc.webkit.impl.NetworkDeciderAdapter;
import com.uc.webkit.impl.NetworkDelegateAdapter;
import com.uc.webview.export.JavascriptInterface;
import com.uc.webview.export.annotations.Jni;
import com.uc.webview.export.extension.ExtImageDecoder;
import com.uc.webview.export.extension.ILocationManager;
import com.uc.webview.export.internal.interfaces.INetLogger;
import com.uc.webview.export.internal.interfaces.INetwork;
import com.uc.webview.export.internal.interfaces.INetworkDecider;
import com.uc.webview.export.internal.interfaces.INetworkDelegate;
import com.uc.webview.export.internal.interfaces.IWebResourceInternal;
import com.uc.webview.export.internal.interfaces.InvokeObject;
import com.uc.webview.export.internal.interfaces.UCMobileWebKit;
import com.uc.webview.export.media.MediaPlayerFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.chromium.android_webview.AwContentsStatics;
import org.chromium.android_webview.AwSDKNetworkDelegateNotifier;
import org.chromium.android_webview.ScopedSysTraceEvent;
import org.chromium.base.SDKLogger;
import org.chromium.base.ThreadWatchdog;
import org.chromium.base.global_settings.GlobalSettings;
import org.chromium.base.wpkbridge.WPKFactory;
import org.chromium.net.ThirdPartyNetworkTransaction;
import org.json.JSONObject;

/**
 * The singleton holds an application Context in a static field, and this annotation silences the
 * lint warning about that.
 */
@SuppressLint("StaticFieldLeak")
public class UCMobileWebKitAdapter implements UCMobileWebKit {
    public static boolean sFifthFlag;
    public static boolean sSixthFlag;
    public static boolean sFirstFlag;
    public static boolean sSecondFlag;
    /**
     * sThirdFlag and sFourthFlag start out true, while the other four flags keep the default
     * false.
     */
    public static boolean sThirdFlag = true;
    public static boolean sFourthFlag = true;
    /**
     * Written only inside the synchronized initInstance and read under the same class lock;
     * volatile also makes the reference visible to any unsynchronized reader.
     */
    private static volatile UCMobileWebKitAdapter sInstance;
    @Jni
    public static long sTrafficSent;
    @Jni
    public static long sTrafficReceived;
    @Jni
    private static String sSdkPath = "";
    private static String sCachePath = "";
    private static int sCurrentState = -1;
    private static boolean sInitialized;
    private static boolean sUseCustomLoader;
    private Handler mUiHandler;
    private final Context mContext;
    private final Object mLock = new Object();
    private final Display mDisplay;
    /**
     * A snapshot taken once in the constructor, so getDeviceHeight, getDeviceWidth and the density
     * getters report metrics as they were at construction.
     */
    private final DisplayMetrics mDisplayMetrics;
    private boolean mPendingFlag = false;
    private boolean mResumed = false;
    /**
     * Every loop over this list skips null entries. Order matters where a loop stops at the first
     * non-null wrapper: invoke ids 105 and 106, and updateBussinessInfo.
     */
    ArrayList<WebViewAdapter> mWebViewWrappers = new ArrayList<>();
    // Bitmap cache
    private final SparseArray<Bitmap> mBitmapCache = new SparseArray<Bitmap>(1);
    private static boolean sWebViewReady;
    private static boolean sPreloaded;
    /**
     * Set by setReceiveDispatchResponseListener; starts as null until a listener is supplied.
     */
    UCMobileWebKit.ReceiveDispatchResponseListener mDispatchResponseListener = null;

    /**
     * The whole constructor runs inside a scoped trace event, and try-with-resources closes that
     * event even if a step throws.
     */
    private UCMobileWebKitAdapter(Context context, boolean useCustomLoader) {
        try (ScopedSysTraceEvent t = ScopedSysTraceEvent.scoped("UCMobileWebKitAdapter.<init>")) {
            // This field is static, so it records the flag of the single instance that
            // initInstance builds.
            sUseCustomLoader = useCustomLoader;
            mContext = context;
            // Bound to the main looper, so a message posted from any thread is handled on the UI
            // thread. Only what 1000 (a TouchEventHolder) is acted on, and other messages are
            // ignored.
            mUiHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1000) {
                        TouchEventHolder holder = (TouchEventHolder) msg.obj;
                        holder.view.dispatchTouchEvent(holder.event);
                    }
                }
            };
            // Requires a Context that can supply WINDOW_SERVICE, because the default Display is
            // kept for the later live queries.
            WindowManager windowManager = (WindowManager) mContext.
                    getSystemService(Context.WINDOW_SERVICE);
            mDisplay = windowManager.getDefaultDisplay();
            mDisplayMetrics = new DisplayMetrics();
            mDisplay.getMetrics(mDisplayMetrics);
        }
    }

    public static HashMap<String, String> getUserAgentMap() {
        GlobalSettingsAdapter s = GlobalSettingsAdapter.getInstance();
        return null;
    }

    /**
     * Becomes true once initInstance has run, and lets callers check before calling getInstance,
     * which throws.
     */
    public static synchronized boolean isInitialized() {
        return sInstance != null;
    }

    public static synchronized UCMobileWebKitAdapter getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Not initialize the instance yet, call initInstance first.");
        }
        return sInstance;
    }

     /**
      * Creates the instance lazily. A later call ignores its context and useCustomLoader arguments
      * and returns the instance that already exists.
      */
     public static synchronized UCMobileWebKitAdapter initInstance(Context context, boolean useCustomLoader) {
         if (sInstance == null) {
             sInstance = new UCMobileWebKitAdapter(context, useCustomLoader);
         }
         return sInstance;
     }

    /**
     * Returns null when WebViewAdapter.interceptRequest has nothing for the URL. Otherwise it
     * rewraps the engine response as the export type, carrying over the MIME type, encoding,
     * stream and response headers.
     */
    public static com.uc.webview.export.WebResourceResponse loadResourceResponse(String url) {
        com.uc.webkit.WebResourceResponse response = WebViewAdapter.interceptRequest(url);
        if (response == null) {
            return null;
        }
        com.uc.webview.export.WebResourceResponse resp = new com.uc.webview.export.WebResourceResponse(
                response.mMimeType, response.mEncoding, response.mInputStream);
        resp.setResponseHeaders(response.mResponseHeaders);
        return resp;
    }

    @Jni
    public static String printStackTrace(Throwable e) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        e.printStackTrace(new PrintStream(byteArrayOutputStream));
        return e.getMessage() + "\n" + byteArrayOutputStream.toString();
    }

     @Jni
     public int getDeviceHeight() {
         int heightPixels = mDisplayMetrics.heightPixels;
         int widthPixels = mDisplayMetrics.widthPixels;
         if (heightPixels > widthPixels) {
             return heightPixels;
         }
         return widthPixels;
     }

     @Jni
     public int getDeviceWidth() {
         int widthPixels = mDisplayMetrics.widthPixels;
         int heightPixels = mDisplayMetrics.heightPixels;
         if (widthPixels < heightPixels) {
             return widthPixels;
         }
         return heightPixels;
     }

     @Jni
     public int getFullScreenHeight() {
         DisplayMetrics displayMetrics = new DisplayMetrics();
         mDisplay.getMetrics(displayMetrics);
         return displayMetrics.heightPixels;
     }

     @Jni
     public int getFullScreenWidth() {
         DisplayMetrics displayMetrics = new DisplayMetrics();
         mDisplay.getMetrics(displayMetrics);
         return displayMetrics.widthPixels;
     }

     @Jni
     public int getScreenColorDepth() {
        return mDisplay.getPixelFormat();
     }

     @Jni
     public float getScreenDensity() {
         return mDisplayMetrics.density;
     }

     @Jni
     public int getScreenDensityDpi() {
        return mDisplayMetrics.densityDpi;
     }

     @Jni
     public int getScreenHeight() {
        return mDisplay.getHeight();
     }

     @Jni
     public int getScreenWidth() {
        return mDisplay.getWidth();
     }

     @Override
     public void fontDownloadFinished() {
         boolean e = true;
         for (WebViewAdapter wrapper : mWebViewWrappers) {
             if (wrapper == null) {
                 continue;
             }
             WebMessage3 engine = wrapper.engine;
             engine.refreshFonts();
             engine.core.onFontDownloaded(e);

             if (wrapper.getUrl() != null && e == true) {
                 e = false;
             }
         }
         if (e == true) {
             // no WebView has loaded a URL yet
             WebViewProviderHolder.getInstance().getProvider().onFontDownloadFinished();
         }
     }

    @Override
    @Jni
    public String getCoreBuildSeq() { return "210401185030"; }

    @Override
    @Jni
    public String getCoreVersion() { return "4.0.0.1"; }

     @Jni
     public String getBitmapResource(String arg) {
        return null;
     }

     @Jni
     public int getColorResource(String arg) {
        return 0;
     }

     @Jni
     public String getTextResource(String arg) {
        return null;
     }

     @Jni
     private boolean needForceCpuUpload(String url) {
        return true;
     }

    @Override
    public Object invoke(int id, Object[] args) {
        switch (id) {
            case 104: {
                if (args == null || args.length <= 0) {
                    return null;
                }
                // args[0] must be a String[]; any other type throws ClassCastException out of
                // invoke.
                String[] supportedProtocols = (String[]) args[0];
                WebViewAdapter.setSupportedProtocols(supportedProtocols);
                return null;
            }
            case 106: {
                // When the external image decoder setting is off, no WebView is asked to remove
                // decoders.
                if (!GlobalSettings.getInstance().getExtImgDecoderOn()) {
                    return null;
                }

                // stops at the first WebView whose decoders were removed
                for (WebViewAdapter wrapper : mWebViewWrappers) {
                    if (wrapper == null) {
                        continue;
                    }
                    if (wrapper.engine.core.removeExtImageDecoders()) {
                        break;
                    }
                }
                return null;
            }
            case 103: {
                // Expects a resource map (URL to export response) in args[0] and a flag map in
                // args[1], and does nothing if either slot is missing.
                if (args == null || args.length < 2) {
                    return null;
                }
                final Map<String, com.uc.webview.export.WebResourceResponse> resourceMap = (Map) args[0];
                final Map<String, String> flagMap = (Map) args[1];
                try {
                    // With the default maxAge of 0, nothing is injected, because injection
                    // requires maxAge greater than 0.
                    int maxAge = 0;
                    boolean ignoreQuery = false;
                    if (flagMap != null) {
                        String maxAgeStr = flagMap.get("maxAge");
                        String ignoreQueryStr = flagMap.get("ignoreQuery");
                        if (!TextUtils.isEmpty(maxAgeStr)) {
                            // A malformed number throws NumberFormatException, which the catch
                            // below absorbs, so nothing is injected. For example, maxAge "3600"
                            // with ignoreQuery "1" gives 3600 and true, while ignoreQuery "0"
                            // leaves it false.
                            maxAge = Integer.parseInt(maxAgeStr);
                        }
                        if (!TextUtils.isEmpty(ignoreQueryStr) && Integer.parseInt(ignoreQueryStr) == 1) {
                            ignoreQuery = true;
                        }
                    }
                    if (maxAge > 0 && resourceMap != null && !resourceMap.isEmpty()) {
                        Map<String, com.uc.webkit.WebResourceResponse> realMap = new HashMap<>();
                        for (Map.Entry<String, com.uc.webview.export.WebResourceResponse> entry : resourceMap.entrySet()) {
                            com.uc.webview.export.WebResourceResponse res = entry.getValue();
                            String url = entry.getKey();
                            // Entries with a null response or an empty URL are dropped. If every
                            // entry is dropped, injectResources is not called.
                            if (res != null && !TextUtils.isEmpty(url)) {
                                // Only the MIME type, encoding and data are copied into the engine
                                // response; headers from the export response are not passed on.
                                com.uc.webkit.WebResourceResponse wrapRes = new com.uc.webkit.WebResourceResponse(res.getMimeType(), res.getEncoding(), res.getData());
                                realMap.put(url, wrapRes);
                            }
                        }
                        if (realMap.size() > 0) {
                            WebViewAdapter.injectResources(realMap, maxAge, ignoreQuery);
                        }
                    }
                } catch (Exception e) {
                }
                return null;
            }
            case 105: {
                // Expects the decoder parameters, an init callback and a decode callback, in that
                // order.
                if (args == null || args.length < 3) {
                    return null;
                }
                final ValueCallback<Integer> initCb = (ValueCallback) args[1];
                if (!GlobalSettings.getInstance().getExtImgDecoderOn()) {
                    // The init callback gets code 3 when the decoder setting is off. Nothing is
                    // registered in that case.
                    initCb.onReceiveValue(3);
                    return null;
                }
                ExtImageDecoder.ExtImageDecoderParam p = (ExtImageDecoder.ExtImageDecoderParam) args[0];
                ValueCallback<Bitmap> decodeCb = (ValueCallback) args[2];
                ExtImageDecoderRegistry registry = ExtImageDecoderRegistry.getInstance();
                boolean alreadyRegistered = false;
                // The registry is keyed by image format. The same format with the same path
                // reports code 4 and keeps the existing entry. A different path removes the old
                // entry so that a new one is built below.
                if (registry.decoders.containsKey(p.format)) {
                    if (registry.decoders.get(p.format).get("path").equals(p.decoderPath)) {
                        initCb.onReceiveValue(4);
                        alreadyRegistered = true;
                    } else {
                        registry.decoders.remove(p.format);
                    }
                }
                if (!alreadyRegistered) {
                    // Stores every parameter and both callbacks under fixed string keys; the path
                    // stored here is what the check above compares against.
                    HashMap<String, Object> decoder = new HashMap<>();
                    decoder.put("version", p.version);
                    decoder.put("path", p.decoderPath);
                    decoder.put("extension", p.filenameExtension);
                    decoder.put("headerLength", p.headerLength);
                    decoder.put("progressive", p.progressiveDecode);
                    decoder.put("initcb", initCb);
                    decoder.put("decodecb", decodeCb);
                    // The depended list is added only when dependedPath is non-null, so consumers
                    // must allow the key to be absent.
                    if (p.dependedPath != null) {
                        decoder.put("depended", Arrays.asList(p.dependedPath));
                    }
                    registry.decoders.put(p.format, decoder);
                }
                // only the first available WebView gets the decoder
                for (WebViewAdapter wrapper : mWebViewWrappers) {
                    if (wrapper == null) {
                        continue;
                    }
                    // This engine registration runs even when alreadyRegistered is true, because
                    // that flag only skips rebuilding the registry entry.
                    wrapper.engine.registerExtImageDecoder(p.format, p.version, p.decoderPath, p.dependedPath,
                            p.filenameExtension, p.headerLength, p.progressiveDecode);
                    break;
                }
                return null;
            }
            default: {
                break;
            }
        }
        return InvokeDispatcher.getInstance().invoke(id, args);
    }

     @Override
     public void onDestroy() {
         // Engine trimming on destroy does not touch the wrapper list.
         WebViewAdapter.trimEngine();
     }

     @Override
     public void onLowMemory() {
         WebViewAdapter.shrinkEngine();
     }

     @Override
     public void onOrientationChanged() {
     }

     @Override
     public void onPause() {
         // Each wrapper is paused before the engine priority is lowered and the watchdog is told
         // that all WebViews are paused.
         for (WebViewAdapter wrapper : mWebViewWrappers) {
             if (wrapper == null) {
                 continue;
             }
             wrapper.onPause();
         }
         WebViewAdapter.setPriorityLow();
         ThreadWatchdog.onAllWebviewPaused();
     }

     @Override
     public void onResume() {
         // Mirrors onPause: wrappers resume first, then the static refresh runs and the watchdog
         // is told that some WebView is active.
         for (WebViewAdapter wrapper : mWebViewWrappers) {
             if (wrapper == null) {
                 continue;
             }
             wrapper.onResume();
         }
         WebViewAdapter.noOpRefresh();
         ThreadWatchdog.onSomeWebviewResumed();
     }

     @Override
     public void onScreenLock() {
         // noOpStart runs once for each non-null wrapper. With no wrappers, only setPriorityHigh
         // runs.
         for (WebViewAdapter wrapper : mWebViewWrappers) {
             if (wrapper == null) {
                 continue;
             }
             WebViewAdapter.noOpStart();
         }
         WebViewAdapter.setPriorityHigh();
     }

     @Override
     public void onScreenUnLock() {
         for (WebViewAdapter wrapper : mWebViewWrappers) {
             if (wrapper == null) {
                 continue;
             }
             WebViewAdapter.noOpStop();
         }
         WebViewAdapter.noOpResume();
     }

    @Override
    public void onTrimMemory(int level) {
        WebViewAdapter.setPriorityLevel(level);
    }

     @Override
     public void onWindowSizeChanged() {
     }

     @Override
     public void preloadResource(final String url, int type, int index, final ValueCallback<com.uc.webview.export.WebResourceResponse> callback) {
     }

     @Override
     public void removeUserScript(String url) {
         WebViewProviderHolder.getInstance().getProvider().removeUserScript(url);
     }

     @Override
     public Object notifyCoreEvent(int type, Object params) {
         switch (type) {
             case 3: {
                 WebViewAdapter.suspendEngine();
                 break;
             }
             case 0: {
                 WebViewAdapter.resumeEngine();
                 break;
             }
             case 1: {
                 return WebViewAdapter.getEngineMemory();
             }
             case 11: {
                 fontDownloadFinished();
                 break;
             }
             case 4: {
                 // params must be a String; a wrong type throws here, since this case has no try
                 // block.
                 String clearPattern = (String) params;
                 StorageUsage.getInstance().removeOrigin(clearPattern);
                 break;
             }
             case 20: {
                 try {
                     Object[] args = (Object[]) params;
                     // Requires exactly three elements, though only the URL info and the status
                     // are read. A status that cannot unbox to int is caught and yields false.
                     if (args != null && args.length == 3) {
                         Object urlInfo = args[0];
                         int status = (int) args[1];
                         return NetworkAdapter.failRequest(urlInfo, status);
                     }
                     return false;
                 } catch (Exception e) {
                     return false;
                 }
             }
             case 13: {
                 try {
                     // Any failure in the cast or the init is caught, so a bad payload does not
                     // escape notifyCoreEvent.
                     WPKFactory.init((Map<String, String>) params);
                 } catch (Exception e) {
                     String err = "CORE_EVENT_INIT_WPK exception:" + e.toString();
                 }
                 break;
             }
             case 15: {
                 try {
                     // Selector 0 with a string Map here, and selector 1 with a JSONObject in the
                     // next case.
                     WPKFactory.set(0, null, (Map<String, String>) params);
                 } catch (Exception e) {
                     String err = "CORE_EVENT_SET_WPK_COMMON_CUSTOM_FILELDS exception:" + e.toString();
                 }
                 break;
             }
             case 16: {
                 try {
                     WPKFactory.set(1, null, (JSONObject) params);
                 } catch (Exception e) {
                     String err = "CORE_EVENT_SET_WPK_CONFIGS exception:" + e.toString();
                 }
                 break;
             }
             case 14: {
                 // Maps the accepted callback names to numeric slots; for example, "local_decode"
                 // registers under slot 3. Names not in this map are skipped, and the remaining
                 // entries are still registered.
                 final HashMap<String, Integer> go = new HashMap<>();
                 go.put("local_encode", 2);
                 go.put("local_decode", 3);
                 go.put("upload_encode", 0);
                 go.put("log_upload_callback", 9);
                 try {
                     Map<String, ValueCallback<String>> callbacks = (Map<String, ValueCallback<String>>) params;
                     for (Map.Entry<String, ValueCallback<String>> entry : callbacks.entrySet()) {
                         ValueCallback<String> callback = entry.getValue();
                         String key = entry.getKey();
                         if (!go.containsKey(entry.getKey())) {
                             String err = "CORE_EVENT_SET_WPK_CALLBACK no key:" + key;
                             continue;
                         }
                         WPKFactory.registerCallback(go.get(key), callback);
                     }
                 } catch (Exception e) {
                     String err = "CORE_EVENT_SET_WPK_CALLBACK exception:" + e.toString();
                 }
                 break;
             }
             case 100: {
                 // The unboxing happens outside the try block, so a null or non-Boolean params
                 // throws out of notifyCoreEvent.
                 boolean enable = (boolean) params;
                 try {
                     WebMessage3.setDebuggingEnabled(enable);
                 } catch (Exception e) {
                     new StringBuilder().append("notifyCoreEvent DEBUGGING error e=").append(e);
                 }
                 break;
             }
             case 101: {
                 try {
                     Object[] args = (Object[]) params;
                     // Acts only when there are exactly two elements, a server URL string and an
                     // int port; other shapes are ignored.
                     if (args != null && args.length == 2) {
                         String serverUrl = (String) args[0];
                         int serverPort = (int) args[1];
                         WebMessage3.setRemoteDebugging(serverUrl, serverPort);
                     }
                 } catch (Exception e) {
                     new StringBuilder().append("notifyCoreEvent DEBUGGING error e=").append(e);
                 }
                 break;
             }
             default: {
                 return WebViewAdapter.invokeEngineCommand(type, params);
             }
         }
         return null;
     }

     @Override
     public Object notifyCoreEvent(int type, Object params, ValueCallback<Object> callback) {
         return AwContentsStatics.a(type, params, callback);
     }

     @Override
     public void setCDLocationListener(LocationListener listener) {
         // The listener is stored as the default on the shared LocationManagerAdapter; a null
         // argument clears it.
         LocationManagerAdapter locationManager = LocationManagerAdapter.getInstance();
         locationManager.mDefaultListener = listener;
     }

     @Override
     public void setLocationManagerUC(ILocationManager locationManager) {
         // The manager is stored before the adapter is registered as the location provider, so the
         // provider already holds it at registration.
         LocationManagerAdapter locationManagerAdapter = LocationManagerAdapter.getInstance();
         locationManagerAdapter.mLocationManager = locationManager;
         com.uc.webkit.LocationProviderRegistry.getInstance().setLocationProvider(locationManagerAdapter);
     }

     @Override
     public void setMediaPlayerFactory(MediaPlayerFactory factory) {
         // A null factory clears the third-party factory, and a non-null one is wrapped so the
         // media layer sees a PlayerFactoryWrapper.
         if (factory == null) {
             MediaPlayerFactoryManager.setThirdFactory(null);
         } else {
             MediaPlayerFactoryManager.setThirdFactory(new PlayerFactoryWrapper(factory));
         }
     }

     @Override
     public void setNetLogger(INetLogger netLogger) {
         LoggerBridge logger = LoggerBridge.getInstance();
         // A null logger is ignored, so a previously installed logger stays in place.
         if (netLogger != null) {
             logger.mNetLogger = netLogger;
             SDKLogger.getInstance();
             SDKLogger.setSDKLogger(logger);
         }
     }

     @Override
     public void setNetworkDelegate(INetworkDelegate delegate) {
         // The delegate is stored on the shared adapter, which may be null, before that adapter is
         // handed to the notifier.
         NetworkDelegateAdapter networkDelegate = NetworkDelegateAdapter.getInstance();
         networkDelegate.mNetworkDelegate = delegate;
         AwSDKNetworkDelegateNotifier.a(networkDelegate);
     }

     @Override
     public void setPluginServiceClassPath(String cmd) {
         // reloadPlugins is static and runs once per non-null wrapper. With no wrappers, nothing
         // is reloaded.
         for (WebViewAdapter wrapper : mWebViewWrappers) {
             if (wrapper == null) {
                 continue;
             }
             WebViewAdapter.reloadPlugins();
         }
     }

     @Override
     public void setReceiveDispatchResponseListener(ReceiveDispatchResponseListener res) { mDispatchResponseListener = res;
     }

     @Override
     public void setSocketParam(String key, Object value) {
     }

     @Override
     public void setThirdNetwork(INetwork network, INetworkDecider networkDecider) {
         // Each adapter singleton gets its SDK object before it is passed to
         // ThirdPartyNetworkTransaction.
         NetworkAdapter networkAdapter = NetworkAdapter.getInstance();
         networkAdapter.mNetwork = network;
         ThirdPartyNetworkTransaction.a(networkAdapter);
         NetworkDeciderAdapter d = NetworkDeciderAdapter.getInstance();
         d.mNetworkDecider = networkDecider;
         ThirdPartyNetworkTransaction.a(d);
     }

    @Jni
    public void setScreenBright(int value) {
    }

    @Override
    public void updateBussinessInfo(int wpkType, int wpkNumber, String name, Object value) {
        if (name.equals("SETTING_CLEAR_RECORD")) {
            // Picks the first non-null wrapper, if there is one, to perform the clears that need a
            // WebView.
            WebViewAdapter keepWrapper = null;
            for (WebViewAdapter wrapper : mWebViewWrappers) {
                if (wrapper == null) {
                    continue;
                }
                keepWrapper = wrapper;
                break;
            }
            // value must be a decimal string, otherwise parsing throws. Bit 1 selects cache and
            // storage, 2 cookies, 4 form data and 0x10 geolocation. For example, "19" (binary
            // 10011) clears cache and storage, cookies and geolocation, but not form data.
            int params = Integer.valueOf((String) value);
            boolean clearTask = (params & 1) != 0;
            boolean clearCookies = (params & 2) != 0;
            boolean clearFormData = (params & 4) != 0;
            boolean clearGeolocation = (params & 0x10) != 0;
            // With a wrapper, the cache is cleared through it; without one, the engine is
            // suspended instead. Both paths then delete web storage and resume the engine.
            if (clearTask) {
                if (keepWrapper != null) {
                    keepWrapper.clearCache(true);
                } else {
                    WebViewAdapter.suspendEngine();
                }
                WebStorageAdapter.getInstance().deleteAllData();
                WebViewAdapter.resumeEngine();
            }
            if (clearCookies) {
                CookieManagerAdapter.getInstance().removeAllCookies(null);
            }
            if (clearFormData) {
                if (keepWrapper != null) {
                    keepWrapper.clearFormData();
                } else {
                    HttpAuthDatabaseWrapper.getInstance(mContext);
                }
                // Stored HTTP auth data is cleared whenever the form-data bit is set, whether or
                // not a wrapper exists.
                HttpAuthDatabaseWrapper.getInstance(mContext).clear();
            }
            if (clearGeolocation) {
                GeolocationPermissionsAdapter.getInstance().clearAll();
            }
            // After the clears, the same mask is forwarded to the registered invoke object under
            // id 201, when one is set.
            InvokeObject wrapper = InvokeDispatcher.getInstance().mInvokeObj;
            if (wrapper != null) {
                wrapper.invoke(201, new Object[] { params });
            }
        } else {
            GlobalSettingsAdapter.getInstance().settings.setValue(name, value);
        }
    }

     @Override
     public void updateUserScript(String url, HashMap<String, Object> headers) {
         WebViewProviderHolder.getInstance().getProvider().updateUserScript(url, headers);
     }

     @Override
     public IWebResourceInternal getWebResources() {
         return null;
     }

    /**
     * Pairs a target view with its event, so both travel as the obj of one handler message.
     */
    final class TouchEventHolder {
        TouchEventHolder(View v, MotionEvent e) {
            view = v;
            event = e;
        }
        private View view;
        private MotionEvent event;
    }

    /**
     * Exposes touch dispatch to script. Its adapter field must be assigned before
     * dispatchTouchEvent is called.
     */
    class LighthouseEx {
        private long lastDownTime;
        UCMobileWebKitAdapter adapter;

        @JavascriptInterface
        @Jni
        public void dispatchTouchEvent(int action, int x, int y) {
            // A down action records its time, so later move and up events reuse it as the gesture
            // start that MotionEvent.obtain expects.
            long uptime = SystemClock.uptimeMillis();
            if (action == MotionEvent.ACTION_DOWN) {
                lastDownTime = uptime;
            }
            if (lastDownTime == -1) {
                lastDownTime = uptime;
            }
            for (WebViewAdapter wrapper : adapter.mWebViewWrappers) {
                if (wrapper == null) {
                    continue;
                }
                // A separate event is obtained for each wrapper because each goes to a different
                // view. For example, a down at uptime 5000 followed by a move at 5040 gives
                // obtain(5000, 5040, move, x, y, 0).
                MotionEvent motionEvent = MotionEvent.obtain(lastDownTime, uptime, action, x, y, 0);
                Message msg = adapter.mUiHandler.obtainMessage(1000, adapter.new TouchEventHolder(wrapper.getView(), motionEvent));
                // The event is sent to the main-looper handler, which dispatches it to the view on
                // the UI thread.
                adapter.mUiHandler.sendMessage(msg);
            }
        }
    }
}
