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
    private static boolean sSafeBrowsingWhitelisted;
    private static AwUiHelper sUiHelper;
    private static String sUnreachableWebDataUrl;
    private static ConcurrentHashMap<Integer, ValueCallback> sPendingCallbacks = new ConcurrentHashMap<>();
    public static int sSuccessCode = 0;
    public static int sServiceWorkerPushType = 2;
    public static int sMessageTypeThree = 3;
    public static int sMessageTypeFour = 4;
    public static int sMessageTypeFive = 5;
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

    private static native void nativePrecacheResource(String str, int i, String str2, String str3, String str4, String[] strArr, String[] strArr2, byte[] bArr, int i2, boolean z);

    private static native void nativeRemoveResourcesFromCache(String[] strArr);

    private static native void nativeRemoveUserScript(String str);

    private static native void nativeSendServiceWorkerPushMessage(String str, String str2);

    private static native int nativeSendServiceWorkerPushMessageWithCallback(String str, String str2, String str3, int i);

    private static native void nativeSetCheckClearTextPermitted(boolean z);

    private static native boolean nativeSetHttpCacheMaxSize(int i);

    private static native void nativeSetSafeBrowsingWhitelist(String[] strArr, Callback<Boolean> callback);

    private static native void nativeSetServiceWorkerIoThreadClient(AwContentsIoThreadClient awContentsIoThreadClient, AwBrowserContext awBrowserContext);

    private static native void nativeUpdateDnsCache(String str);

    private static native void nativeUpdateUserScript(String str, Object obj);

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

    @CalledByNativeUC
    public static void onSendServiceWorkerPushMessageFinish(int i, String str, String str2, String str3) {
        try {
            ValueCallback valueCallback = sPendingCallbacks.get(Integer.valueOf(i));
            sPendingCallbacks.remove(Integer.valueOf(i));
            if (valueCallback != null) {
                Bundle bundle = new Bundle();
                bundle.putString("appId", str);
                bundle.putString("messageId", str2);
                bundle.putString("result", str3);
                valueCallback.onReceiveValue(bundle);
            }
        } catch (Exception e2) {
            ThrowableExtension.printStackTrace(e2);
        }
    }

    @CalledByNative
    private static void clientCertificatesCleared(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        runnable.run();
    }

    @CalledByNative
    private static void safeBrowsingWhitelistAssigned(Callback<Boolean> callback, boolean z) {
        if (callback == null) {
            return;
        }
        callback.onResult(Boolean.valueOf(z));
    }

    @CalledByNativeUC
    public static WebResourceResponse createWebResourceResponse(byte[] bArr, String str, String str2, HashMap<String, String> hashMap) {
        WebResourceResponse webResourceResponse = new WebResourceResponse(str, str2, new ByteArrayInputStream(bArr));
        webResourceResponse.setResponseHeaders(hashMap);
        return webResourceResponse;
    }

    public static String getProductVersion() {
        return nativeGetProductVersion();
    }

    public static long getTotalCacheSize() {
        return nativeGetTotalCacheSize();
    }

    @UsedByReflection("WaUtils.java")
    public static byte[] encryptData(byte[] bArr) throws Exception {
        byte[] xorWithKey = xorWithKey(nativeLoadCipher());
        byte[] bArrXorWithKey = xorWithKey(nativeLoadCipherParam());
        IvParameterSpec ivParameterSpec = new IvParameterSpec(bArrXorWithKey);
        SecretKeySpec secretKeySpec = new SecretKeySpec(xorWithKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(1, secretKeySpec, ivParameterSpec);
        return cipher.doFinal(bArr);
    }

    public static void clearHttpCache() {
        nativeClearHttpCache();
    }

    public static void clearFontCache() {
        nativeClearFontCache();
    }

    public static void updateDnsCache(String str) {
        nativeUpdateDnsCache(str == null ? "" : str);
    }

    public static void clearDnsCache(String str) {
        nativeClearDnsCache(str == null ? "" : str);
    }

    public static void setCheckClearTextPermitted(boolean z) {
        nativeSetCheckClearTextPermitted(z);
    }

    public static void setSafeBrowsingWhitelisted(boolean z) {
        sSafeBrowsingWhitelisted = z;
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
        nativeClearPrecacheResources(strArr == null ? new String[0] : strArr);
    }

    public static void updateUserScript(String str, HashMap<String, Object> map) {
        String str2 = (String) map.get("script");
        try {
            map.put("script", str2.getBytes("UTF-8"));
        } catch (IOException e2) {
            ThrowableExtension.printStackTrace(e2);
        }
        nativeUpdateUserScript(str, map);
    }

    public static void removeUserScript(String str) {
        nativeRemoveUserScript(str);
    }

    public static Object sendServiceWorkerPushMessage(int i, Object obj) {
        if (i != 2) {
            return null;
        }
        HashMap map = (HashMap) obj;
        nativeSendServiceWorkerPushMessage((String) map.get("appId"), (String) map.get("message"));
        return null;
    }

    public static Object dispatchMessage(int i, Object obj, ValueCallback<Object> valueCallback) {
        if (i != 2) {
            if (i != 6) {
                if (i != 8) {
                    if (i == 18) {
                        sPendingCallbacks.put(Integer.valueOf(sEventCallbackId), valueCallback);
                    } else if (i == 19) {
                        return MemoryMapsGroup.getInstance().getU4MemoryInfo(obj, valueCallback);
                    }
                } else {
                    try {
                        String str = (String) obj;
                        if (str != null) {
                            GlobalSettings.getInstance().setCDResourceHttp2HostList(str);
                        }
                    } catch (Exception e2) {
                        ThrowableExtension.printStackTrace(e2);
                    }
                }
            } else {
                sPendingCallbacks.put(Integer.valueOf(sConsoleLogCallbackId), valueCallback);
            }
        } else {
            Bundle bundle = (Bundle) obj;
            int iNativeSendServiceWorkerPushMessageWithCallback = nativeSendServiceWorkerPushMessageWithCallback(bundle.getString("appId"), bundle.getString("message"), bundle.getString("messageId"), valueCallback.hashCode());
            if (iNativeSendServiceWorkerPushMessageWithCallback == sSuccessCode) {
                sPendingCallbacks.put(Integer.valueOf(valueCallback.hashCode()), valueCallback);
            }
        }
        return null;
    }

    public static boolean setHttpCacheMaxSize(int i) {
        return nativeSetHttpCacheMaxSize(i);
    }

    public static void removeResourcesFromCache(String[] strArr) {
        nativeRemoveResourcesFromCache(strArr);
    }

    public static void precacheResources(Map<String, WebResourceResponse> map, int i, boolean z) {
        if (i <= 0 || map == null || map.isEmpty()) {
            return;
        }
        for (Map.Entry<String, WebResourceResponse> entry : map.entrySet()) {
            String key = entry.getKey();
            WebResourceResponse value = entry.getValue();
            if (value != null && !TextUtils.isEmpty(key)) {
                String[] strArr = new String[0];
                String[] strArr2 = new String[0];
                Map<String, String> map3 = value.responseHeaders;
                if (map3 != null) {
                    ArrayList arrayList = new ArrayList();
                    ArrayList arrayList2 = new ArrayList();
                    for (Map.Entry<String, String> entry2 : map3.entrySet()) {
                        String key2 = entry2.getKey();
                        String value2 = entry2.getValue();
                        if (!TextUtils.isEmpty(key2) && !TextUtils.isEmpty(value2)) {
                            arrayList.add(key2);
                            arrayList2.add(value2);
                        }
                    }
                    int size = arrayList.size();
                    int size2 = arrayList2.size();
                    String[] strArr3 = new String[size];
                    strArr = new String[size2];
                    if (size > 0 && size2 > 0 && size == size2) {
                        strArr3 = (String[]) arrayList.toArray(strArr3);
                        strArr = (String[]) arrayList2.toArray(strArr);
                    }
                    strArr2 = strArr3;
                }
                InputStream inputStream = value.data;
                byte[] bArr2 = null;
                try {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = inputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, n);
                    }
                    bArr2 = byteArrayOutputStream.toByteArray();
                } catch (Exception unused) {
                }
                if (bArr2 != null && bArr2.length > 0) {
                    int i2 = value.statusCode;
                    String str = value.reasonPhrase;
                    String str2 = value.mimeType;
                    String str3 = value.encoding;
                    if (str == null) {
                        str = "";
                    }
                    if (str2 == null) {
                        str2 = "";
                    }
                    if (str3 == null) {
                        str3 = "";
                    }
                    nativePrecacheResource(key, i2, str, str2, str3, strArr2, strArr, bArr2, i, z);
                }
            }
        }
    }

    public static void notifyResourceEvent(String str, int i, Object obj) {
        try {
            ValueCallback valueCallback = sPendingCallbacks.get(Integer.valueOf(sEventCallbackId));
            if (valueCallback != null) {
                Bundle bundle = new Bundle();
                HashMap map = (HashMap) obj;
                bundle.putString("url", str);
                bundle.putInt("event", i);
                bundle.putSerializable("param", map);
                valueCallback.onReceiveValue(bundle);
            }
        } catch (Exception e2) {
            ThrowableExtension.printStackTrace(e2);
        }
    }

    // Folds every byte of the mask string into each byte of the input.
    private static byte[] xorWithKey(byte[] bArr) {
        byte[] bArr2 = new byte[bArr.length];
        byte[] bytes = "JNI_AwContentsStatics_recacheResource".getBytes();
        for (int i = 0; i < bArr.length; i++) {
            bArr2[i] = bArr[i];
            for (int i2 = 0; i2 < bytes.length; i2++) {
                bArr2[i] = (byte) (bytes[i2] ^ bArr2[i]);
            }
        }
        return bArr2;
    }
}
