/*
 * Static Java side of a native WebView layer. Most public methods forward straight to JNI natives,
 * swapping empty strings or arrays in for null arguments, while the @CalledByNative entry points
 * carry native results back into Java. Callbacks for asynchronous work are kept in
 * sPendingCallbacks: dispatchMessage registers them, and onConsoleLog, notifyResourceEvent and
 * onSendServiceWorkerPushMessageFinish look them up. encryptData builds an AES key and IV from
 * native bytes passed through xorWithKey. precacheResources flattens each response into header
 * arrays and a byte body before handing it to native code.
 */
package org.chromium.android_webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.uc.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.chromium.base.Callback;
import org.chromium.base.ThreadUtils;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.CalledByNativeUC;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.annotations.UsedByReflection;
import org.chromium.base.global_settings.GlobalSettings;
import org.chromium.base.memory.MemoryMapsGroup;

@JNINamespace("android_webview")
public class AwContentsStatics {
    /**
     * Stored and read only in Java here. setSafeBrowsingWhitelisted does not reach native code.
     */
    private static boolean sSafeBrowsingWhitelisted;
    /**
     * Created lazily by getUiHelper, which asserts the UI thread. That single thread is what makes
     * the unlocked null check workable.
     */
    private static AwUiHelper sUiHelper;
    /**
     * Caches the first non-null native answer. If native code returns null, it is asked again on
     * the next call.
     */
    private static String sUnreachableWebDataUrl;
    /**
     * Callback registry with three kinds of key. The console-log listener sits under
     * sConsoleLogCallbackId and the resource-event listener under sEventCallbackId; a new
     * registration replaces either one, and neither is removed here. Push replies are keyed by the
     * callback's hashCode and removed once they fire.
     */
    private static ConcurrentHashMap<Integer, ValueCallback> sPendingCallbacks = new ConcurrentHashMap<>();
    /**
     * Compared with the result of nativeSendServiceWorkerPushMessageWithCallback. Only a send that
     * returns this value gets its callback stored.
     */
    public static int sSuccessCode = 0;
    /**
     * dispatchMessage and sendServiceWorkerPushMessage test the literal 2, not this field, so
     * changing the field does not change routing.
     */
    public static int sServiceWorkerPushType = 2;
    public static int sMessageTypeThree = 3;
    public static int sMessageTypeFour = 4;
    public static int sMessageTypeFive = 5;
    /**
     * Its value matches the literal 6 that dispatchMessage uses to register the console-log
     * listener.
     */
    public static int sConsoleLogCallbackType = 6;
    public static int sMessageTypeSeven = 7;
    public static int sConsoleLogCallbackId = 111000;
    public static int sEventCallbackId = 112000;

    private static native void nativeClearClientCertPreferences(Runnable runnable);

    private static native void nativeClearDnsCache(String str);

    private static native void nativeClearFontCache();

    private static native void nativeClearHttpCache();

    private static native void nativeClearPrecacheResources(String[] strArr);

    private static native WebResourceResponse nativeGetCacheFile(String str);

    private static native String nativeGetProductVersion();

    private static native String nativeGetSafeBrowsingPrivacyPolicyUrl();

    private static native long nativeGetTotalCacheSize();

    private static native String nativeGetUnreachableWebDataUrl();

    private static native byte[] nativeLoadCipher();

    private static native byte[] nativeLoadCipherParam();

    private static native void nativePrecacheResource(String key, int statusCode, String reasonPhrase, String mimeType, String encoding, String[] headerNames, String[] headerValues, byte[] data, int i2, boolean z);

    private static native void nativeRemoveResourcesFromCache(String[] strArr);

    private static native void nativeRemoveUserScript(String str);

    private static native void nativeSendServiceWorkerPushMessage(String appId, String message);

    private static native int nativeSendServiceWorkerPushMessageWithCallback(String appId, String message, String messageId, int callbackId);

    private static native void nativeSetCheckClearTextPermitted(boolean enabled);

    private static native boolean nativeSetHttpCacheMaxSize(int maxSize);

    private static native void nativeSetSafeBrowsingWhitelist(String[] strArr, Callback<Boolean> callback);

    private static native void nativeSetServiceWorkerIoThreadClient(AwContentsIoThreadClient awContentsIoThreadClient, AwBrowserContext awBrowserContext);

    private static native void nativeUpdateDnsCache(String str);

    private static native void nativeUpdateUserScript(String str, Object obj);

    /**
     * Throws on threads other than the UI thread. Every caller on that thread gets the same
     * instance.
     */
    public static AwUiHelper getUiHelper() {
        ThreadUtils.assertOnUiThread();
        if (sUiHelper == null) {
            sUiHelper = new AwUiHelper();
        }
        return sUiHelper;
    }

    public static String getUnreachableWebDataUrl() {
        if (sUnreachableWebDataUrl == null) {
            sUnreachableWebDataUrl = nativeGetUnreachableWebDataUrl();
        }
        return sUnreachableWebDataUrl;
    }

    /**
     * The payload is expected to be a HashMap. Any other type throws ClassCastException, which is
     * caught and printed. The listener stays registered, so it receives every later log as well.
     */
    @CalledByNativeUC
    public static void onConsoleLog(Object object) {
        try {
            HashMap hashMap = (HashMap) object;
            ValueCallback valueCallback = sPendingCallbacks.get(Integer.valueOf(sConsoleLogCallbackId));
            if (valueCallback != null) {
                valueCallback.onReceiveValue(hashMap);
            }
        } catch (Exception e2) {
            ThrowableExtension.printStackTrace(e2);
        }
    }

    /**
     * The entry is removed before delivery, so each push callback fires at most once. An id with
     * no entry is ignored. The result is delivered as a Bundle with the keys appId, messageId and
     * result.
     */
    @CalledByNativeUC
    public static void onSendServiceWorkerPushMessageFinish(int callbackId, String appId, String messageId, String result) {
        try {
            ValueCallback valueCallback = sPendingCallbacks.get(Integer.valueOf(callbackId));
            sPendingCallbacks.remove(Integer.valueOf(callbackId));
            if (valueCallback != null) {
                Bundle bundle = new Bundle();
                bundle.putString("appId", appId);
                bundle.putString("messageId", messageId);
                bundle.putString("result", result);
                valueCallback.onReceiveValue(bundle);
            }
        } catch (Exception e2) {
            ThrowableExtension.printStackTrace(e2);
        }
    }

    /**
     * Runs the Runnable that native code hands back, and ignores null.
     */
    @CalledByNative
    private static void clientCertificatesCleared(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        runnable.run();
    }

    /**
     * Boxes the native success flag for the Java callback, and ignores a null callback.
     */
    @CalledByNative
    private static void safeBrowsingWhitelistAssigned(Callback<Boolean> callback, boolean success) {
        if (callback == null) {
            return;
        }
        callback.onResult(Boolean.valueOf(success));
    }

    /**
     * Wraps the bytes in a ByteArrayInputStream so the response body can be read as a stream. data
     * must not be null, because that constructor dereferences it.
     */
    @CalledByNativeUC
    public static WebResourceResponse createWebResourceResponse(byte[] data, String mimeType, String encoding, HashMap<String, String> responseHeaders) {
        WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, encoding, new ByteArrayInputStream(data));
        webResourceResponse.setResponseHeaders(responseHeaders);
        return webResourceResponse;
    }

    public static String getProductVersion() {
        return nativeGetProductVersion();
    }

    public static long getTotalCacheSize() {
        return nativeGetTotalCacheSize();
    }

    @UsedByReflection("WaUtils.java")
    public static byte[] encryptData(byte[] data) throws Exception {
        // The key and the IV each go through xorWithKey before use. The mask is applied
        // identically to both.
        byte[] key = xorWithKey(nativeLoadCipher());
        byte[] iv = xorWithKey(nativeLoadCipherParam());
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        // PKCS5 padding always adds 1 to 16 bytes. A 20-byte input therefore encrypts to 32 bytes,
        // and an exact 16-byte input also grows to 32.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, secretKeySpec, ivParameterSpec);
        return cipher.doFinal(data);
    }

    public static void clearHttpCache() {
        nativeClearHttpCache();
    }

    public static void clearFontCache() {
        nativeClearFontCache();
    }

    public static void updateDnsCache(String str) {
        // A null host becomes "", so native code always receives a String.
        nativeUpdateDnsCache(str == null ? "" : str);
    }

    public static void clearDnsCache(String str) {
        nativeClearDnsCache(str == null ? "" : str);
    }

    public static void setCheckClearTextPermitted(boolean enabled) {
        nativeSetCheckClearTextPermitted(enabled);
    }

    public static void setSafeBrowsingWhitelisted(boolean whitelisted) {
        sSafeBrowsingWhitelisted = whitelisted;
    }

    static boolean getSafeBrowsingWhitelisted() {
        return sSafeBrowsingWhitelisted;
    }

    public static WebResourceResponse getCacheFile(String str) {
        return nativeGetCacheFile(str);
    }

    public static void setServiceWorkerIoThreadClient(AwContentsIoThreadClient awContentsIoThreadClient, AwBrowserContext awBrowserContext) {
        nativeSetServiceWorkerIoThreadClient(awContentsIoThreadClient, awBrowserContext);
    }

    public static void clearPrecacheResources(String[] strArr) {
        // A null list becomes an empty array rather than a null.
        nativeClearPrecacheResources(strArr == null ? new String[0] : strArr);
    }

    /**
     * The map must hold a String under "script". It is replaced in place with its UTF-8 bytes, so
     * the caller's map is changed. A missing script throws NullPointerException, which the
     * IOException handler does not catch.
     */
    public static void updateUserScript(String str, HashMap<String, Object> map) {
        String script = (String) map.get("script");
        try {
            map.put("script", script.getBytes("UTF-8"));
        } catch (IOException e2) {
            ThrowableExtension.printStackTrace(e2);
        }
        nativeUpdateUserScript(str, map);
    }

    public static void removeUserScript(String str) {
        nativeRemoveUserScript(str);
    }

    /**
     * Only type 2 is acted on, and the method always returns null. params must be a HashMap with
     * String values under appId and message.
     */
    public static Object sendServiceWorkerPushMessage(int type, Object params) {
        if (type != 2) {
            return null;
        }
        HashMap map = (HashMap) params;
        nativeSendServiceWorkerPushMessage((String) map.get("appId"), (String) map.get("message"));
        return null;
    }

    /**
     * Routes by type. Type 2 sends a push message with a reply callback, 6 registers the
     * console-log listener, 8 sets an HTTP/2 host list, 18 registers the resource-event listener,
     * and 19 returns the memory-info result. Any other type does nothing, and every branch except
     * 19 returns null.
     */
    public static Object dispatchMessage(int type, Object params, ValueCallback<Object> valueCallback) {
        if (type != 2) {
            if (type != 6) {
                if (type != 8) {
                    if (type == 18) {
                        // This is the listener that notifyResourceEvent reads.
                        sPendingCallbacks.put(Integer.valueOf(sEventCallbackId), valueCallback);
                    } else if (type == 19) {
                        return MemoryMapsGroup.getInstance().getU4MemoryInfo(params, valueCallback);
                    }
                } else {
                    try {
                        // A non-String params throws ClassCastException, which is caught. A null
                        // list leaves the setting unchanged.
                        String hostList = (String) params;
                        if (hostList != null) {
                            GlobalSettings.getInstance().setCDResourceHttp2HostList(hostList);
                        }
                    } catch (Exception e2) {
                        ThrowableExtension.printStackTrace(e2);
                    }
                }
            } else {
                sPendingCallbacks.put(Integer.valueOf(sConsoleLogCallbackId), valueCallback);
            }
        } else {
            Bundle bundle = (Bundle) params;
            // The callback's hashCode doubles as the native callback id.
            // onSendServiceWorkerPushMessageFinish later gets the same id back and uses it to find
            // and remove the entry.
            int resultCode = nativeSendServiceWorkerPushMessageWithCallback(bundle.getString("appId"), bundle.getString("message"), bundle.getString("messageId"), valueCallback.hashCode());
            // A failed send stores nothing, so its callback is never invoked.
            if (resultCode == sSuccessCode) {
                sPendingCallbacks.put(Integer.valueOf(valueCallback.hashCode()), valueCallback);
            }
        }
        return null;
    }

    public static boolean setHttpCacheMaxSize(int maxSize) {
        return nativeSetHttpCacheMaxSize(maxSize);
    }

    public static void removeResourcesFromCache(String[] strArr) {
        nativeRemoveResourcesFromCache(strArr);
    }

    public static void precacheResources(Map<String, WebResourceResponse> map, int i, boolean z) {
        // Nothing is cached when i is not positive or the map is null or empty. Otherwise i and z
        // pass unchanged to every native call.
        if (i <= 0 || map == null || map.isEmpty()) {
            return;
        }
        for (Map.Entry<String, WebResourceResponse> entry : map.entrySet()) {
            String key = entry.getKey();
            WebResourceResponse value = entry.getValue();
            // Entries with a null response or an empty key are skipped without notice.
            if (value != null && !TextUtils.isEmpty(key)) {
                String[] headerValues = new String[0];
                String[] headerNames = new String[0];
                Map<String, String> headers = value.responseHeaders;
                if (headers != null) {
                    ArrayList nameList = new ArrayList();
                    ArrayList valueList = new ArrayList();
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        String headerName = header.getKey();
                        String headerValue = header.getValue();
                        // Pairs with an empty name or value are dropped. For example, headers
                        // {A:"1", B:""} become names [A] and values ["1"].
                        if (!TextUtils.isEmpty(headerName) && !TextUtils.isEmpty(headerValue)) {
                            nameList.add(headerName);
                            valueList.add(headerValue);
                        }
                    }
                    int nameCount = nameList.size();
                    int valueCount = valueList.size();
                    String[] names = new String[nameCount];
                    headerValues = new String[valueCount];
                    // Both lists grow together, so the counts always match. If every pair was
                    // dropped, both arrays stay at length 0.
                    if (nameCount > 0 && valueCount > 0 && nameCount == valueCount) {
                        names = (String[]) nameList.toArray(names);
                        headerValues = (String[]) valueList.toArray(headerValues);
                    }
                    headerNames = names;
                }
                InputStream inputStream = value.data;
                byte[] body = null;
                // Reads the whole stream through an 8 KB buffer. Any exception, including one from
                // a null stream, leaves body null, so the entry is skipped. The stream is not
                // closed here.
                try {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = inputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, n);
                    }
                    body = byteArrayOutputStream.toByteArray();
                } catch (Exception unused) {
                }
                // Empty bodies are never cached.
                if (body != null && body.length > 0) {
                    int statusCode = value.statusCode;
                    String reasonPhrase = value.reasonPhrase;
                    String mimeType = value.mimeType;
                    String encoding = value.encoding;
                    // Null text fields become "" so native code receives non-null Strings.
                    if (reasonPhrase == null) {
                        reasonPhrase = "";
                    }
                    if (mimeType == null) {
                        mimeType = "";
                    }
                    if (encoding == null) {
                        encoding = "";
                    }
                    nativePrecacheResource(key, statusCode, reasonPhrase, mimeType, encoding, headerNames, headerValues, body, i, z);
                }
            }
        }
    }

    /**
     * Delivers to the listener registered by dispatchMessage type 18, as a Bundle with url, event
     * and param. A param that is not a HashMap (null is allowed) throws ClassCastException, which
     * is caught. Nothing is done if no listener is registered.
     */
    public static void notifyResourceEvent(String url, int event, Object param) {
        try {
            ValueCallback valueCallback = sPendingCallbacks.get(Integer.valueOf(sEventCallbackId));
            if (valueCallback != null) {
                Bundle bundle = new Bundle();
                HashMap map = (HashMap) param;
                bundle.putString("url", url);
                bundle.putInt("event", event);
                bundle.putSerializable("param", map);
                valueCallback.onReceiveValue(bundle);
            }
        } catch (Exception e2) {
            ThrowableExtension.printStackTrace(e2);
        }
    }

    // Folds every byte of the mask string into each byte of the input.
    private static byte[] xorWithKey(byte[] input) {
        // XOR is associative, so the nested loop equals XORing each input byte with one constant,
        // the XOR of all mask bytes. The output has the same length, and applying the method twice
        // gives back the input.
        byte[] result = new byte[input.length];
        byte[] bytes = "JNI_AwContentsStatics_recacheResource".getBytes();
        for (int i = 0; i < input.length; i++) {
            result[i] = input[i];
            for (int j = 0; j < bytes.length; j++) {
                result[i] = (byte) (bytes[j] ^ result[i]);
            }
        }
        return result;
    }
}
