package com.taobao.tao.flexbox.layoutmanager;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IConfig;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IDeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small helpers of the engine: threads, switches, parsing, assets.
 */
public class Util {
    private static ExecutorService executor;

    /**
     * Runs the task on the engine's worker threads.
     */
    public static synchronized void execute(Runnable runnable) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(runnable);
    }

    public interface ClassLoadCallback {
        void onClassLoaded(Class clazz);
    }

    /**
     * Loads the class of the name (taken inside the package when it has no dot) and hands it to the
     * callback, or null when there is no such class.
     */
    public static void loadClass(String packageName, String className, ClassLoadCallback callback) {
        String name = className.indexOf('.') < 0 && !TextUtils.isEmpty(packageName) ? packageName + "." + className : className;
        Class clazz;
        try {
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            clazz = null;
        }
        callback.onClassLoaded(clazz);
    }

    public static boolean isBelowJellyBean() {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Whether a node may repeat its parent's background color ("same_background_allowed"; no by
     * default, the parent already paints it).
     */
    public static boolean isSameBackgroundAllowed() {
        IConfig config = AdapterFactory.getInstance().getConfig();
        return config != null && "true".equals(String.valueOf(config.getConfig("same_background_allowed", "false")));
    }

    /**
     * Whether lists show the platform's over-scroll glow ("enable_overscroll"; off by default).
     */
    public static boolean isOverScrollEnabled() {
        IConfig config = AdapterFactory.getInstance().getConfig();
        return config != null && "true".equals(String.valueOf(config.getConfig("enable_overscroll", "false")));
    }

    /**
     * Turns the "args"/"argsEx" objects of a track into the "key=value,key=value" text the tracker
     * takes.
     */
    public static void normalizeTrack(com.alibaba.fastjson.JSONObject track) {
        if (track == null) {
            return;
        }
        for (String key : new String[]{"args", "argsEx"}) {
            Object args = track.get(key);
            if (args instanceof java.util.Map) {
                StringBuilder sb = new StringBuilder();
                for (Object o : ((java.util.Map) args).entrySet()) {
                    java.util.Map.Entry entry = (java.util.Map.Entry) o;
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(entry.getKey()).append('=').append(entry.getValue());
                }
                track.put(key, sb.toString());
            }
        }
    }

    /**
     * The server environment of the app's mtop: 0 online, 1 prepare (pre-release), 2 test (daily).
     */
    public static int getEnvironment() {
        mtopsdk.mtop.domain.EnvModeEnum env = mtopsdk.mtop.intf.Mtop.instance("INNER", com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine.getContext()).getMtopConfig().envMode;
        if (env == mtopsdk.mtop.domain.EnvModeEnum.PREPARE) {
            return 1;
        }
        if (env == mtopsdk.mtop.domain.EnvModeEnum.TEST) {
            return 2;
        }
        return 0;
    }

    /**
     * Whether weex pages show in a web view instead ("weex_degrade" switch; no by default).
     */
    public static boolean isWeexDegraded() {
        IConfig config = AdapterFactory.getInstance().getConfig();
        return config != null && "true".equals(String.valueOf(config.getConfig("weex_degrade", "false")));
    }

    public static String asString(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The platform name of the app, the last part of its package name ("lite" for com.daldafen.lite).
     */
    public static String getPlatform(Context context) {
        String name = context.getPackageName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Immersive (content behind the status bar) is on unless the "disable_immersive" switch says "true".
     */
    public static boolean isImmersiveDisabled() {
        IConfig config = AdapterFactory.getInstance().getConfig();
        return config != null && "true".equals(String.valueOf(config.getConfig("disable_immersive", "false")));
    }

    public static boolean isImmersive() {
        return !isImmersiveDisabled();
    }

    /**
     * The parts of the text between the separators, empty ones kept ("/a/b" gives "", "a", "b").
     */
    public static List<String> split(String text, char separator) {
        List<String> parts = new ArrayList<>();
        int from = 0;
        int at;
        while ((at = text.indexOf(separator, from)) >= 0) {
            parts.add(text.substring(from, at));
            from = at + 1;
        }
        parts.add(text.substring(from));
        return parts;
    }

    /**
     * A number, or the text of one, as an int; the default for anything else.
     */
    public static int toInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Float.parseFloat(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    /**
     * A boolean, or "true"/"false", as a boolean; the default for anything else.
     */
    public static boolean toBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String ? parseBoolean((String) value, defaultValue) : defaultValue;
    }

    public static boolean parseBoolean(String value, boolean defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * The text of a value, null for null.
     */
    public static String getString(Object value) {
        return value == null ? null : value.toString();
    }

    public static int getInt(Object value, int defaultValue) {
        return toInt(value, defaultValue);
    }

    /**
     * A JSON array, or the text of one, as a JSON array; the default for anything else.
     */
    public static JSONArray getJSONArray(Object value, JSONArray defaultValue) {
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            try {
                return JSON.parseArray((String) value);
            } catch (RuntimeException ignored) {
            }
        }
        return defaultValue;
    }

    public static boolean getBoolean(Object value, boolean defaultValue) {
        return toBoolean(value, defaultValue);
    }

    /**
     * A number, or the text of one, as a float; the default for anything else.
     */
    public static float getFloat(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    /**
     * Whether the host grades the device low-end (its device info adapter; not without one).
     */
    public static boolean isLowEndDevice() {
        IDeviceInfo deviceInfo = AdapterFactory.getInstance().getDeviceInfo();
        return deviceInfo != null && deviceInfo.isLowEndDevice();
    }

    /**
     * Whether the Duktape JS engine can run here: its native library loads.
     */
    public static boolean isDuktapeSupported() {
        try {
            System.loadLibrary("duktape");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Whether a JS environment is being set up ahead of the page (none is in this app), so the
     * engine waits for it instead of starting its own.
     */
    public static boolean isJsEnvPending() {
        return false;
    }

    /**
     * The text of an asset, null when it cannot be read.
     */
    public static String loadAsset(String name, Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
