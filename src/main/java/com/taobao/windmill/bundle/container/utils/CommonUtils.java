/*
 * Static helpers for the container: MD5 hashing and id generation, a percent-encoder, query
 * merging and rewriting, display metrics, debug and app flags, and calls that reach the current
 * WMLBaseFragment through an IWMLContext router. The query builders share one switch,
 * SwitchUtils.closeCustomEncode(). When it is on, encoding is left to Uri.Builder; when it is off,
 * pairs are encoded with this class's encode(). Density is cached in a static field on first use,
 * so the WML application context must be ready before dp2px or dip2px(float) is first called.
 */
package com.taobao.windmill.bundle.container.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CommonUtils {
    private static final String TAG = "CommonUtils";
    /**
     * Sentinel that matches String.indexOf's result for a character not in the string.
     */
    private static final int NOT_FOUND = -1;
    private static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * Uppercase hex table used by encode(). It is filled in the static initializer near the end of
     * the class, which runs at class load before any method can use it.
     */
    private static final char[] HEX_DIGITS;
    /**
     * Query parameter that marks a Weex page. isWeexUrl reads it, and getDowngradeWeexPage forces
     * it to "false".
     */
    private static String WH_WX = "wh_weex";
    /**
     * Cached display density. -1 means it has not been read yet, and getDensity replaces it on the
     * first call.
     */
    private static float density = -1;

    /**
     * 实现MD5加密
     */
    public static String MD5(String string) {
        // Hashes the UTF-8 bytes and returns 32 uppercase hex characters through toHex. Any
        // failure, including a null input, is rethrown as a RuntimeException.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(string.getBytes("utf-8"));
            return toHex(bytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String appUrlQuery(WMLAppManifest.PageModel page, String param) {
        // Non-H5 pages target pageName, and the raw param string replaces its whole query without
        // merging or encoding. H5 pages go through the merging appUrlQuery(String, String) on
        // page.url.
        if (page.type != WMLAppManifest.PageType.H5) {
            if (!TextUtils.isEmpty(param) && !TextUtils.isEmpty(page.pageName)) {
                return Uri.parse(page.pageName).buildUpon().encodedQuery(param).build().toString();
            } else {
                return page.pageName;
            }
        } else {
            return appUrlQuery(page.url, param);
        }
    }

    public static int dip2px(Context context, float value) {
        // A null context gives 0 instead of throwing.
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates: 10 at density 2.75 gives 27.5, returned as 27.
        return (int) (value * scale);
    }

    public static int dp2px(int value) {
        // Uses the density cached from the WML application context, not a passed context.
        return (int) (CommonUtils.getDensity() * value);
    }

    public static void enableContentPullDown(Context context, boolean enable) {
        // Does nothing unless the context is an IWMLContext whose router's current fragment is a
        // WMLBaseFragment. The other fragment helpers below use the same guard and return false
        // where they return a value.
        if (context instanceof IWMLContext) {
            Fragment currentFragment = ((IWMLContext)context).getRouter().getCurrentFragment();
            if (currentFragment != null && currentFragment instanceof WMLBaseFragment) {
                ((WMLBaseFragment)currentFragment).enableContentPullDown(enable);
            }
        }
    }

    private static boolean isAllowed(char ch) {
        // Letters, digits and _ - . ~ are the RFC 3986 unreserved characters, which encode()
        // leaves as they are.
        return ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z' || ch >= '0' && ch <= '9'
                || "_-.~".indexOf(ch) != NOT_FOUND;
    }

    /**
     * Percent-encodes every character outside isAllowed as UTF-8 bytes in %XX form, so a space
     * becomes %20 (not +) and é becomes %C3%A9. It returns the same String instance when nothing
     * needs encoding, and null for null.
     */
    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        final int length = s.length();
        StringBuilder returnString = null;
        int begin = 0;
        // Each pass walks a run of allowed characters [begin, end) and then a run of disallowed
        // ones [end, begin).
        for (int end = 0; end < length; end++) {
            begin = end;
            for (; end < length; end++) {
                final char ch = s.charAt(end);
                if (!isAllowed(ch)) {
                    break;
                }
            }
            if (end == length) {
                // The scan ended inside an allowed run. begin == 0 only on the first pass, which
                // means the whole string was allowed and no builder exists yet; otherwise the
                // builder is appended with just the tail.
                return begin == 0 ? s : returnString.append(s, begin, length).toString();
            }
            // The builder is created only at the first character that needs encoding.
            if (returnString == null) {
                returnString = new StringBuilder();
            }
            if (end > begin) {
                returnString.append(s, begin, end);
            }
            begin = end + 1;
            // Gathers the whole disallowed run so it is converted to UTF-8 in one call, which
            // keeps a surrogate pair together; encoding a lone surrogate would produce '?'.
            for (; begin < length; begin++) {
                final char c = s.charAt(begin);
                if (isAllowed(c)) {
                    break;
                }
            }
            String temp = s.substring(end, begin);
            try {
                byte[] bytes = temp.getBytes(DEFAULT_ENCODING);
                for (byte b : bytes) {
                    returnString.append('%');
                    // The byte is promoted to int and masked before the shift, so negative bytes
                    // still index 0..15: byte 0xC3 gives C, then 3.
                    returnString.append(HEX_DIGITS[(b & 0xf0) >> 4]);
                    returnString.append(HEX_DIGITS[b & 0xf]);
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this is not expected to happen.
                throw new AssertionError(e);
            }
            // Set one before begin so that the outer loop's end++ lands on the first allowed
            // character after the encoded run.
            end = begin - 1;
        }
        // Reached when the string ends in encoded characters ("a b " gives "a%20b%20") or is
        // empty, in which case it is returned as is.
        return returnString != null ? returnString.toString() : s;
    }

    public static String generateRandomId(String string) {
        // Adds the time and a random value, so repeated calls with the same input give different
        // hashes.
        return MD5(string + System.currentTimeMillis() + Math.random() * 1000000);
    }

    public static String generateTraceId(String string) {
        // Only the input and the millisecond clock are hashed, so equal inputs within the same
        // millisecond give the same id.
        return MD5(string + System.currentTimeMillis());
    }

    public static String get(String key) {
        String ret = "";
        try {
            // Calls the hidden android.os.SystemProperties.get(String) by reflection. Any failure
            // leaves the result as the empty string.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class);
            ret = (String) get.invoke(null, key);
        } catch (Exception e) {

        }
        return ret;
    }

    public static String getAppCode(Uri url) {
        if (url == null) {
            return null;
        }
        // Without a query there is no _wml_code. An empty value is also reported as null.
        String queryString = url.getQuery();
        if (queryString == null) {
            return null;
        }

        String appCode = url.getQueryParameter("_wml_code");
        if (!TextUtils.isEmpty(appCode)) {
            return appCode;
        }

        return null;
    }

    public static String getAppName() {
        return WML.getInstance().getEnviroments().get("appName");
    }

    public static String getDebugId(String url) {
        // Hashes the URL with its query removed, so the same page opened with different parameters
        // gets the same id.
        return MD5(Uri.parse(url).buildUpon().clearQuery().build().toString());
    }

    public static float getDensity() {
        // Reads the density from the WML application context once, and every later call returns
        // the cached value.
        if (density < 0) {
            DisplayMetrics dm = WML.getInstance().getApplicationContext().getResources().getDisplayMetrics();
            density = dm.density;
        }
        return density;
    }

    public static String getDowngradeWeexPage(String targetUrl) {
        try {
            // Only URLs with a '?' after the first character are rewritten. Others are returned
            // unchanged.
            if (targetUrl.indexOf("?") > 0) {
                Uri uri = Uri.parse(targetUrl);
                Map<String, String> params = new HashMap<>();
                // getQueryParameter returns the first decoded value, so repeated keys collapse to
                // one. The HashMap does not keep the original parameter order.
                for (String key : uri.getQueryParameterNames()) {
                    params.put(key, uri.getQueryParameter(key));
                }
                // Rebuilds from the text before '?', so a #fragment of the original is not carried
                // over.
                Uri.Builder builder = Uri.parse(targetUrl.substring(0, targetUrl.indexOf("?"))).buildUpon();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // An existing wh_weex is set to "false" whatever its value. If it is absent,
                    // it is not added.
                    if (WH_WX.equals(entry.getKey())) {
                        builder.appendQueryParameter(WH_WX, "false");
                    } else {
                        // The value, already decoded by getQueryParameter, passes through
                        // URLDecoder again before the builder encodes it.
                        builder.appendQueryParameter(entry.getKey(),URLDecoder.decode(entry.getValue(), "UTF-8"));
                    }
                }
                targetUrl = builder.build().toString();
            }
        } catch (Exception e) {
            // On any failure, such as a null URL or a malformed % escape, the input is returned as
            // given, because targetUrl is only reassigned as the last step.
            return targetUrl;
        }
        return targetUrl;
    }

    /**
     * 获取url中，除protocol host path之外的参数(encode)
     */
    public static String getQueryFromOrgUrl(Uri uri) {
        // Both branches skip empty keys, the container's own _wml_code and _wml_path, and
        // parameters with empty values. Each key gives its first decoded value.
        final Set<String> paramKeys = uri.getQueryParameterNames();
        // When the switch is on, Uri.Builder does the encoding. Otherwise pairs are joined by hand
        // with encode(), which escapes everything outside the unreserved set.
        if (SwitchUtils.closeCustomEncode()) {
            Uri.Builder builder = new Uri.Builder();
            for (String key : paramKeys) {
                if (!TextUtils.isEmpty(key) && !key.equals("_wml_code") && !key.equals("_wml_path")) {
                    String value = uri.getQueryParameter(key);
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    builder.appendQueryParameter(key, value);
                }
            }
            return builder.build().getEncodedQuery();
        } else {
            StringBuilder result = new StringBuilder();
            for (String key : paramKeys) {
                if (!TextUtils.isEmpty(key) && !key.equals("_wml_code") && !key.equals("_wml_path")) {
                    String value = uri.getQueryParameter(key);
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    result.append(encode(key)).append("=").append(encode(value)).append("&");
                }
            }
            // Drops the trailing '&'. With no pairs left, the result is the empty string.
            return result.length() > 0 ? result.substring(0, result.length() - 1) : "";
        }
    }

    public static int getScreenWidth() {
        return WML.getInstance().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Fallback of 25dp, for example 75 px at density 3. It is kept when the lookup below
        // fails.
        int statusHeight = dp2px(25);
        int rid;
        try {
            // Reads the platform's internal status_bar_height resource id by reflection, then
            // resolves it to pixels with the given context. Any exception, including one from a
            // null context, keeps the fallback.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            rid = Integer.parseInt(field.get(obj).toString());
            statusHeight = context.getResources().getDimensionPixelSize(rid);
        } catch (Exception e) {
        }
        return statusHeight;
    }

    public static boolean isAliApp() {
        String appGroup = WML.getInstance().getEnviroments().get("appGroup");
        // TextUtils.equals treats a null appGroup as different, so a missing value gives false.
        return TextUtils.equals("AliApp", appGroup);
    }

    public static boolean isApkDebug() {
        boolean isDebug = false;
        try {
            Context context = WML.getInstance().getApplicationContext();
            // True when the app is built debuggable. A missing context or any exception gives
            // false.
            isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return isDebug;
    }

    public static boolean isApkDebug(Application application) {
        boolean isDebug = false;
        try {
            isDebug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return isDebug;
    }

    public static boolean isWMDebug(Uri url) {
        if (url == null) {
            return false;
        }
        String queryString = url.getQuery();
        if (queryString == null) {
            return false;
        }

        String debugTag = url.getQueryParameter("_wml_debug");
        // Only the exact lowercase "true" turns debug on; "True" or "1" does not.
        if ("true".equals(debugTag)) {
            return true;
        }

        return false;
    }

    public static boolean isWeexUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            // getBooleanQueryParameter reads "false" and "0" (any case) as false and any other
            // present value as true. A missing parameter, or a parse failure such as a null URL,
            // gives false.
            return uri.getBooleanQueryParameter(WH_WX, false);
        } catch (Exception e) {
            return false;
        }
    }

    public static int parseColor(String colorValue) {
        int color = 0;
        // An empty or unparseable color yields 0, which is fully transparent.
        if (!TextUtils.isEmpty(colorValue)) {
            try {
                color = Color.parseColor(colorValue);
            } catch (Exception ex) {
            }
        }
        return color;
    }

    public static boolean setBackgroundTextStyle(String textStyle, Context context) {
        if (context instanceof IWMLContext) {
            Fragment currentFragment = ((IWMLContext)context).getRouter().getCurrentFragment();
            if (currentFragment != null && currentFragment instanceof WMLBaseFragment) {
                // Returns the fragment's own result, or false when the guard fails.
                return ((WMLBaseFragment)currentFragment).setBackgroundTextStyle(textStyle);
            }
        }
        return false;
    }

    public static void setContentViewBg(Context context, String background, String imageUrl, String repeat) {
        if (context instanceof IWMLContext) {
            Fragment currentFragment = ((IWMLContext)context).getRouter().getCurrentFragment();
            if (currentFragment != null && currentFragment instanceof WMLBaseFragment) {
                ((WMLBaseFragment)currentFragment).setContentViewBg(background, imageUrl, repeat);
            }
        }
    }

    public static void setContentViewTop(Context context, String statusbarStyle, String statusbarColor) {
        if (context instanceof IWMLContext) {
            Fragment currentFragment = ((IWMLContext)context).getRouter().getCurrentFragment();
            if (currentFragment != null && currentFragment instanceof WMLBaseFragment) {
                ((WMLBaseFragment)currentFragment).setContentViewTop(statusbarStyle, statusbarColor);
            }
        }
    }

    public static boolean startPullDownRefresh(Context context) {
        if (context instanceof IWMLContext) {
            Fragment currentFragment = ((IWMLContext)context).getRouter().getCurrentFragment();
            if (currentFragment != null && currentFragment instanceof WMLBaseFragment) {
                return ((WMLBaseFragment)currentFragment).startPullDownRefresh();
            }
        }
        return false;
    }

    public static boolean stopPullDownRefresh(Context context) {
        if (context instanceof IWMLContext) {
            Fragment currentFragment = ((IWMLContext)context).getRouter().getCurrentFragment();
            if (currentFragment != null && currentFragment instanceof WMLBaseFragment) {
                return ((WMLBaseFragment)currentFragment).stopPullDownRefresh();
            }
        }
        return false;
    }

    private static String toHex(byte[] bytes) {
        final char[] HEX = "0123456789ABCDEF".toCharArray();
        StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Shifting and then masking with 0xf drops the sign bits, so byte 0xAB (-85) becomes
            // "AB".
            stringBuilder.append(HEX[(bytes[i] >> 4) & 0xf]);
            stringBuilder.append(HEX[bytes[i] & 0xf]);
        }
        return stringBuilder.toString();
    }

    static {
        HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    }

    public static int dip2px(float value) {
        // Same conversion as dip2px(Context), but using the cached application density.
        return (int) (value * CommonUtils.getDensity());
    }

    public static String appUrlQuery(String url, String param) {
        // An empty param or an empty URL is returned unchanged, so a null URL stays null.
        if (TextUtils.isEmpty(param)) {
            return url;
        }

        if (TextUtils.isEmpty(url)) {
            return url;
        }

        Uri oldAppUri = Uri.parse(url);
        return appUrlQuery(oldAppUri, param).toString();
    }

    public static Uri appUrlQuery(Uri oldAppUri, String param) {
        if (TextUtils.isEmpty(param)) {
            return oldAppUri;
        }
        // Merges the old query and param into one map, and param wins for shared keys. Example:
        // old ?x=1&y=2 with param y=3&z=4 gives x=1, y=3, z=4, in HashMap order.
        String[] kvs = param.split("&");
        if (kvs == null) {
            return oldAppUri;
        }

        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(oldAppUri.getEncodedQuery())) {
            String[] oldParams = oldAppUri.getEncodedQuery().split("&");
            for (String kv : oldParams) {
                // A pair without '=' or with an empty value splits to one element and is dropped.
                // A value that contains '=' keeps only the part up to the next '=': a=b=c keeps b.
                String[] p = kv.split("=");
                if (p != null && p.length > 1) {
                    params.put(p[0], p[1]);
                }
            }
        }

        for (String kv : kvs) {
            String[] p = kv.split("=");
            if (p != null && p.length > 1) {
                params.put(p[0], p[1]);
            }
        }

        // Values are still encoded at this point. Each is decoded with URLDecoder (so '+' becomes
        // a space) and then re-encoded by the builder or by encode(). A value with a malformed %
        // escape fails to decode and is used raw.
        if (SwitchUtils.closeCustomEncode()) {
            Uri.Builder builder = oldAppUri.buildUpon().clearQuery();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    builder.appendQueryParameter(entry.getKey(), URLDecoder.decode(entry.getValue(), "UTF-8"));
                } catch (Exception e) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            return builder.build();
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    stringBuilder.append(encode(entry.getKey())).append("=").append(encode(URLDecoder.decode(entry.getValue(), "UTF-8"))).append("&");
                } catch (Exception e) {
                    stringBuilder.append(encode(entry.getKey())).append("=").append(encode(entry.getValue())).append("&");
                }
            }

            // Trims the trailing '&'. The result replaces the whole query of oldAppUri.
            return oldAppUri.buildUpon().encodedQuery(stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "").build();
        }
    }

    public static Uri appUrlQuery(Uri oldAppUri, JSONObject params) {
        if (params == null) {
            return oldAppUri;
        }
        Map<String, String> newParams = new HashMap<>();
        // Unlike the String overload, old values come decoded from getQueryParameter (the first
        // value per key) and JSON values come through getString, so nothing is decoded twice. JSON
        // keys override existing ones.
        final Set<String> nameSet = oldAppUri.getQueryParameterNames();
        for (String key : nameSet) {
            newParams.put(key, oldAppUri.getQueryParameter(key));
        }

        for (String key : params.keySet()) {
            newParams.put(key, params.getString(key));
        }

        if (SwitchUtils.closeCustomEncode()) {
            Uri.Builder builder = oldAppUri.buildUpon().clearQuery();
            for (Map.Entry<String, String> entry : newParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            return builder.build();
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : newParams.entrySet()) {
                stringBuilder.append(encode(entry.getKey())).append("=").append(encode(entry.getValue())).append("&");
            }
            return oldAppUri.buildUpon().encodedQuery(stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "").build();
        }
    }
}
