/*
 * Gives native code access to the platform WebView CookieManager. Each cookie method first maps
 * WebSocket URLs to their HTTP forms, then sets, reads, clears or flushes cookies, using the
 * callback overloads on API 21 and later. Without a CookieManager, writes do nothing and getCookie
 * returns an empty string. It also reports the system WebView version taken from the default user
 * agent when a global switch allows it, cached in memory and in shared preferences.
 */
package org.chromium.net;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.chromium.base.ContextUtils;
import org.chromium.base.Log;
import org.chromium.base.annotations.CalledByNativeUC;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.global_settings.GlobalSettings;

@JNINamespace("android_webview::uc")
public class SystemCookieStore {
    /**
     * null means not computed yet; an empty string is cached too, so a disabled or failed lookup
     * is not retried in this instance.
     */
    private String cachedVersion = null;
    private final long nativePointer;

    private static CookieManager getCookieManager() {
        try {
            // A Looper is prepared for threads that lack one before getInstance is called; any
            // exception there makes this return null.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            return CookieManager.getInstance();
        } catch (Exception e) {
            com.uc.core.rename.devtools.build.android.desugar.runtime.a.b(e);
            return null;
        }
    }

    private static String toHttpUrl(String url) {
        if (url.startsWith("ws://")) {
            return "http://" + url.substring(5);
        }
        if (url.startsWith("wss://")) {
            return "https://" + url.substring(6);
        }
        return url;
    }

    private SystemCookieStore(long nativObjectPointer) {
        this.nativePointer = nativObjectPointer;
    }

    @CalledByNativeUC
    public static SystemCookieStore create(long nativObjectPointer) {
        return new SystemCookieStore(nativObjectPointer);
    }

    @CalledByNativeUC
    public void setCookie(String url, String value) {
        String httpUrl = toHttpUrl(url);
        // Each getCookieManager call repeats the Looper check and the instance lookup.
        if (getCookieManager() != null) {
            // The callback overload exists from API 21; older releases use the synchronous form
            // with no completion callback.
            if (Build.VERSION.SDK_INT >= 21) {
                getCookieManager().setCookie(httpUrl, value, new SetCookieCallback(this));
            } else {
                getCookieManager().setCookie(httpUrl, value);
            }
        }
    }

    @CalledByNativeUC
    public String getCookie(String url) {
        String httpUrl = toHttpUrl(url);
        if (getCookieManager() != null) {
            return getCookieManager().getCookie(httpUrl);
        }
        // No manager gives an empty string, not null.
        return "";
    }

    @CalledByNativeUC
    public void removeAllCookie() {
        if (getCookieManager() != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                getCookieManager().removeAllCookies(new RemoveAllCookiesCallback(this));
            } else {
                getCookieManager().removeAllCookie();
            }
        }
    }

    @CalledByNativeUC
    public void removeSessionCookies() {
        if (getCookieManager() != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                getCookieManager().removeSessionCookies(new RemoveSessionCookiesCallback(this));
            } else {
                getCookieManager().removeSessionCookie();
            }
        }
    }

    @CalledByNativeUC
    public void flushCookieStore() {
        // flush exists only from API 21, so on older releases nothing is flushed.
        if (Build.VERSION.SDK_INT >= 21 && getCookieManager() != null) {
            getCookieManager().flush();
        }
    }

    @CalledByNativeUC
    public String getSystemWebViewVersion() {
        if (this.cachedVersion == null) {
            // With the switch off, the empty string is cached and later calls return it without
            // checking the switch again.
            if (!GlobalSettings.getInstance().getBoolValue("EnableSameSiteCookieDegradation")) {
                Log.rInfo("SystemCookieStore", "EnableSameSiteCookieDegradation=false");
                this.cachedVersion = "";
            } else {
                SharedPreferences pref = ContextUtils.getAppSharedPreferences();
                // A version saved by an earlier run is reused, which skips the user agent query.
                String webViewVersion = pref.getString("android-system-webview-version", null);
                if (webViewVersion == null) {
                    String detectedVersion = "";
                    // getDefaultUserAgent exists from API 17; below that, detectedVersion stays
                    // empty.
                    if (Build.VERSION.SDK_INT >= 17) {
                        // Group 2 is the run of digits and dots after Chrome/ up to whitespace,
                        // e.g. a user agent containing Chrome/90.0.1 followed by a space gives
                        // 90.0.1.
                        Pattern pattern = Pattern.compile("(Chrome/)([\\d\\.]+)\\s");
                        try {
                            Log.rInfo("SystemCookieStore", "before android.webkit.WebSettings.getDefaultUserAgent");
                            Matcher matcher = pattern.matcher(WebSettings.getDefaultUserAgent(ContextUtils.getApplicationContext()));
                            // Only the first match is used.
                            if (matcher.find()) {
                                detectedVersion = matcher.group(2);
                            }
                            Log.rInfo("SystemCookieStore", "after android.webkit.WebSettings.getDefaultUserAgent");
                        } catch (Throwable th) {
                            // Keep whatever version was found before the failure.
                        }
                    }
                    // webViewVersion is null on this path, so the detected value, even an empty
                    // one, is always saved and used.
                    if (!detectedVersion.equals(webViewVersion)) {
                        pref.edit().putString("android-system-webview-version", detectedVersion).apply();
                        webViewVersion = detectedVersion;
                    }
                }
                // The saved or detected value is cached in memory, so later calls return it
                // without touching preferences.
                if (webViewVersion != null) {
                    this.cachedVersion = webViewVersion;
                } else {
                    this.cachedVersion = "";
                }
            }
        }
        return this.cachedVersion;
    }
}
