/*
 * Keeps process-wide app state in static fields: the Application, ids, version strings, the debug
 * flag, the process name and the foreground status. register stores the application context once,
 * installs activity lifecycle callbacks that set the foreground flag and notify
 * visibilityListeners on the transitions they detect, and keeps NetworkUtil's network-type cache
 * current. Several getters read sApp, so before register or setApplication runs they either return
 * neutral defaults or depend on the application being present. Background state comes from
 * Env.isAppBackground, while the local foreground flag changes only through the callbacks and
 * setForeground.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.kit.network.NetworkManager;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.Env;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SysUtil {
    private static final int LOGIN_TIMEOUT = 35000;
    private static final String TAG = "SysUtil";
    private static String appKey;
    private static String currentProcessName;
    private static int foregroundActivityCount;
    private static boolean hasRepotedAppVisibility;
    private static volatile boolean hasSetApplication;
    private static long imLoginStartTime;
    public static int sInetMode = -1;
    private static boolean isForeground;
    private static int restartConnectionCount;
    private static Application sApp;
    private static int sAppId;
    private static int sDataNetworkTypeOfTcms;
    /**
     * -1 means the value is not yet computed; debug() caches 0 or 1 here, and setDebug can preset
     * it.
     */
    private static int sDebug = -1;
    private static String sIMVersion;
    private static String sTTID;
    /**
     * Iterated only while synchronized on the set itself, and listeners run while that lock is
     * held.
     */
    private static final Set<AppVisibilityChangedListener> visibilityListeners = new HashSet(2);

    /**
     * Without an application it answers 0 but leaves sDebug at -1, so a later call can still
     * compute and cache the real flag. If the package lookup throws, 0 is cached.
     */
    private static int debug() {
        if (sDebug > -1) {
            return sDebug;
        }
        if (sApp == null) {
            return 0;
        }
        sDebug = 0;
        PackageManager pManager = sApp.getPackageManager();
        try {
            // flag 2 is ApplicationInfo.FLAG_DEBUGGABLE
            if ((pManager.getPackageInfo(sApp.getPackageName(), 0).applicationInfo.flags & 2) == 2) {
                sDebug = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sDebug;
    }

    public static int getAppId() {
        return sAppId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static Application getApplication() {
        return sApp;
    }

    /**
     * The result is cached in currentProcessName. sApp must be set, because getSystemService is
     * called on it. If the running-process list is non-empty but has no entry for this pid, the
     * cached field is returned as is, with no fallback to /proc.
     */
    public static String getCurProcessName() {
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }
        int pid = Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) sApp.getSystemService("activity");
        if (mActivityManager == null) {
            return getProcessNameFromProc();
        }
        List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
        if (appProcessList != null && !appProcessList.isEmpty()) {
            Iterator iterator = appProcessList.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) iterator.next();
                if (appProcess.pid == pid) {
                    currentProcessName = appProcess.processName;
                    break;
                }
            }
            return currentProcessName;
        }
        return getProcessNameFromProc();
    }

    public static String getIMVersion() {
        return sIMVersion;
    }

    /**
     * Reads /proc/<pid>/cmdline one char at a time and stops at the first NUL or at end of file,
     * so only the first argument, the process name, is kept. Any failure yields an empty string,
     * and nothing is cached.
     */
    private static String getProcessNameFromProc() {
        StringBuilder builder = new StringBuilder();
        int pid = Process.myPid();
        BufferedReader reader = null;
        String processName;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline")));
            while (true) {
                int ch;
                if ((ch = reader.read()) <= 0) {
                    break;
                }
                builder.append((char) ch);
            }
            return builder.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            processName = "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return processName;
    }

    public static boolean isDebug() {
        return debug() == 1;
    }

    public static boolean isForeground() {
        if (sApp == null) {
            return false;
        }
        // Foreground requires both the lifecycle flag and a lit screen, and isScreenOn treats an
        // unknown state as on.
        return isForeground && isScreenOn() == 1;
    }

    public static boolean isInBackground() {
        return Env.isAppBackground();
    }

    /**
     * Returns 1 or 0 rather than a boolean. isScreenOn is looked up by reflection, and both a
     * missing application and any reflection failure report 1, treating the screen as on.
     */
    public static int isScreenOn() {
        if (sApp == null) {
            return 1;
        }
        try {
            Class[] param = new Class[0];
            Method isScreenOn = PowerManager.class.getMethod("isScreenOn", param);
            Object object = isScreenOn.invoke((PowerManager) sApp.getSystemService("power"));
            return ((Boolean) object).booleanValue() ? 1 : 0;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Only the first call has any effect, guarded by hasSetApplication, and the stored object is
     * app.getApplicationContext(). Network changes reported by NetworkManager are logged and
     * written into NetworkUtil's cache.
     */
    public static void register(Application app) {
        if (!hasSetApplication) {
            sApp = (Application) app.getApplicationContext();
            registerLifecycleListener(app);

            hasSetApplication = true;
            NetworkUtil.updateNetworkStateCache(app);
            NetworkManager.getInstance().addNetworkChangeListener(new NetworkManager.INetworkChangeListener() {
                @Override
                public void onNetworkChanged(boolean b, int networkType) {
                    WxLog.e("SysUtil", "sDataNetworkTypeOfTcp:" + networkType);
                    NetworkUtil.setNetworkStateCache(networkType);

                }
            });
        }
    }


    private static void registerLifecycleListener(Application application) {
        // If the app is already visible at registration, it is marked foreground and listeners
        // hear true immediately; because the flag is now set, the next onActivityResumed does not
        // announce again.
        if (!isInBackground()) {
            setForeground(true);
            synchronized (visibilityListeners) {
                Iterator iterator = visibilityListeners.iterator();

                while (iterator.hasNext()) {
                    AppVisibilityChangedListener listener = (AppVisibilityChangedListener) iterator.next();
                    listener.onAppVisibilityChanged(true);
                }

                WxLog.e("SysUtil", "App enter foreground!");
            }
        }

        ((Application) application.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Paired with the increment in onActivityResumed, so it tracks resumed activities
                // minus paused ones.
                --foregroundActivityCount;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityResumed(Activity activitys) {
                // Foreground is announced only on a change: Env must report not-background while
                // the local flag is still false, so repeated resumes do not notify twice.
                if (!SysUtil.isInBackground() && !SysUtil.isForeground) {
                    synchronized (visibilityListeners) {
                        hasRepotedAppVisibility = true;
                        Iterator iterator = visibilityListeners.iterator();

                        while (iterator.hasNext()) {
                            AppVisibilityChangedListener listener = (AppVisibilityChangedListener) iterator.next();
                            listener.onAppVisibilityChanged(true);
                        }

                        WxLog.e("SysUtil", "App enter foreground!");
                    }
                }

                // The count and the flag are updated on every resume, whether or not listeners
                // were notified.
                ++foregroundActivityCount;
                SysUtil.setForeground(true);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Background is decided by Env, not by foregroundActivityCount. Clearing the flag
                // afterwards lets the next qualifying resume notify listeners again.
                if (SysUtil.isInBackground()) {
                    synchronized (visibilityListeners) {
                        hasRepotedAppVisibility = true;
                        Iterator iterator = visibilityListeners.iterator();

                        while (iterator.hasNext()) {
                            AppVisibilityChangedListener listener = (AppVisibilityChangedListener) iterator.next();
                            listener.onAppVisibilityChanged(false);
                        }

                        WxLog.e("SysUtil", "App enter background!");
                    }

                    SysUtil.setForeground(false);
                }
            }
        });
    }

    public static void setAppId(int appId) {
        sAppId = appId;
    }

    public static void setAppKey(String appKey) {
        SysUtil.appKey = appKey;
    }

    /**
     * Replaces sApp directly, without the once-only guard or the callbacks that register installs.
     */
    public static void setApplication(Application app) {
        sApp = app;
    }

    /**
     * Setting 0 or 1 fixes the answer isDebug gives; a negative value makes debug() recompute on
     * its next call.
     */
    public static void setDebug(int sDebug) {
        SysUtil.sDebug = sDebug;
    }

    public static void setForeground(boolean isForeground) {
        SysUtil.isForeground = isForeground;
    }

    public static void setIMVersion(String IMVersion) {
        sIMVersion = IMVersion;
    }

    /**
     * Receives true when the app is found visible and false when Env reports it in the background;
     * it is called while visibilityListeners is locked.
     */
    public interface AppVisibilityChangedListener {
        void onAppVisibilityChanged(boolean isForeground);
    }
}
