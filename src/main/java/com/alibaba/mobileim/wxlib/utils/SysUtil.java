/*
 * Holds process-wide Android state for the IM library: the Application, app id and key, debug
 * mode, process name, foreground status and the cached data-network type. register stores the
 * Application once and hooks activity lifecycle callbacks that tell AppVisibilityChangedListener
 * instances about foreground and background changes. It also keeps NetworkUtil's network-state
 * cache updated from NetworkManager. Several methods dereference sApp, so register or
 * setApplication has to run first. getDataNetworkType also drives a watchdog that restarts the
 * TCMS push connection through MethodInvoke when a zero network state outlasts LOGIN_TIMEOUT while
 * the network is up.
 */
package com.alibaba.mobileim.wxlib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.wxlib.jni.CallJNI;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.kit.network.NetworkManager;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.Env;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SysUtil {

    /**
     * 35 seconds in milliseconds, compared with differences of SystemClock.elapsedRealtime in
     * checkAndRestartTCMSService.
     */
    private static final int LOGIN_TIMEOUT = 35 * 1000;

    private static final String TAG = "SysUtil";
    private static Application sApp;

    private static volatile boolean hasSetApplication;
    private static int sAppId;
    private static String appKey;

    private static boolean isForeground;

    /**
     * -1 means not yet computed; debug() fills in 0 or 1 on first use unless setDebug already set
     * a value.
     */
    private static int sDebug = -1;
    public static int sInetMode = -1;

    private static String sTTID;
    private static String sIMVersion;
    private static int foregroundActivityCount;
    private static String currentProcessName;

    /**
     * Stores the Application without the one-time lifecycle and network registration that register
     * performs.
     */
    public static void setApplication(Application app) {
        sApp = app;
    }

    /**
     * 初始化全局Application
     */
    public static void register(Application application) {
        // The flag turns repeated calls into no-ops, so the lifecycle callbacks and the network
        // listener are registered once per process.
        if(!hasSetApplication){
            sApp = application;

            registerLifecycleListener(application);
            hasSetApplication = true;

            // Seeds the network-state cache from the current connection; the listener below then
            // overwrites it with each new network type.
            NetworkUtil.updateNetworkStateCache(application);
            NetworkManager.getInstance().addNetworkChangeListener(new NetworkManager.INetworkChangeListener() {

                @Override
                public void onNetworkChanged(boolean connected, int currentNetType) {
                    WxLog.e(TAG, "sDataNetworkTypeOfTcp:" + currentNetType);
                    NetworkUtil.setNetworkStateCache(currentNetType);
                }
            });
        }
    }

    /**
     * 获取应用上下文对象
     */
    public static Application getApplication() {
        return sApp;
    }

    /**
     * 获取已设置的app id
     */
    public static int getAppId() {
        return sAppId;
    }

    public static void setAppId(int appId) {
        sAppId = appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    /**
     * Adds and iterations are guarded by this set's own monitor; HashSet drops a listener that is
     * added twice.
     */
    private static final Set<AppVisibilityChangedListener> visibilityListeners =
            new HashSet<AppVisibilityChangedListener>(2);
    /**
     * Set true only by the lifecycle callbacks on a reported transition; until then a newly added
     * listener gets no immediate callback.
     */
    private static boolean hasRepotedAppVisibility;

    public static void addAppVisibilityChangedListener(AppVisibilityChangedListener listener) {
        synchronized (visibilityListeners) {
            visibilityListeners.add(listener);
        }
        // A late listener receives the current state at once, computed by isForeground so that a
        // screen-off device reports false; this callback runs outside the lock.
        if (hasRepotedAppVisibility) {
            listener.onAppVisibilityChanged(isForeground());
        }
    }

    public static boolean isForeground() {
        if (sApp == null)
            return false;
        int screenState = isScreenOn();
        // Foreground needs both the lifecycle flag and a lit screen; with no Application set the
        // result is false.
        if (isForeground && screenState == 1) {
            return true;
        } else {
            return false;
        }
    }

    public static void setForeground(boolean isForeground) {
        SysUtil.isForeground = isForeground;
    }

    /**
     * @return [flag]Return true if IM SDK running in debug mode, otherwise return false
     */
    public static boolean isDebug() {
        return debug() == 1;
    }

    public static void setDebug(int isDebug) {
        sDebug = isDebug;
    }

    private static int debug() {
        if (sDebug > -1) {
            return sDebug;
        }
        // Not cached, so a call made after the Application is set can still detect the flag.
        if (sApp == null) {
            return 0;
        }
        // Preset to 0 so that a failed package lookup is cached as non-debug.
        sDebug = 0;
        PackageManager manager = sApp.getPackageManager();
        try {
            ApplicationInfo applicationInfo = manager.getPackageInfo(sApp.getPackageName(), 0).applicationInfo;
            // FLAG_DEBUGGABLE is the bit value 2, so the mask yields 2 exactly when the app is
            // built debuggable.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 2) {
                 sDebug = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sDebug;
    }

    public static String getCurProcessName() {
        // The name is cached only when it is found through ActivityManager; the /proc fallback
        // result is recomputed on each call.
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) sApp
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return getProcessNameFromProc();
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null || processes.isEmpty()) {
            return getProcessNameFromProc();
        }
        // If no running process has this pid, the field is returned as it stands, which may be
        // null.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                currentProcessName = process.processName;
                break;
            }
        }
        return currentProcessName;
    }

    private static String getProcessNameFromProc() {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + Process.myPid() + "/cmdline"))
            );
            StringBuilder processName = new StringBuilder();
            int c;
            // cmdline holds NUL-separated arguments, and read returns 0 for a NUL char and -1 at
            // the end. The loop therefore stops after the first argument, so "app:push\0..."
            // yields "app:push".
            while ((c = cmdlineReader.read()) > 0) {
                processName.append((char) c);
            }
            return processName.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any failure yields an empty string.
        return "";
    }

    private static long imLoginStartTime = 0;
    private static int restartConnectionCount = 0;

    /**
     * Only called from the synchronized getDataNetworkType, so the timer and counter are touched
     * under the class lock. status is the cached network type: any nonzero value resets both, and
     * timing continues only for state 0 with the network available. Example: the timer starts at
     * T; a call at T+40000 ms with status 0 and the network up exceeds 35000, so
     * restartTCMSConnection runs and the count becomes 1. After three such restarts, the next
     * timeout calls restartTCMSService instead and resets the count.
     */
    private static void checkAndRestartTCMSService(int status) {
        if (imLoginStartTime == 0 && (status != 1)) {
            imLoginStartTime = SystemClock.elapsedRealtime();
        }
        if (status != 0) {// 清除计时.
            imLoginStartTime = 0;
            restartConnectionCount = 0;
            return;
        } else { // 检查时间是否重置
            if (!NetworkUtil.isNetworkAvailable()) { // 没有网络,清除计时.
                imLoginStartTime = 0;
                restartConnectionCount = 0;
                return;
            } else { // 有网络:继续处理.
                // Marks the cache as 4 and asks the push service, looked up by class and method
                // name, for its connection status.
                if (NetworkUtil.getNetworkStateCache() == 0) {
                    NetworkUtil.setNetworkStateCache(4);
                    MethodInvoke.invokeVoidStaticMethod("com.alibaba.tcms.VConnManager", "asyncCallPushService", new Class[]{String.class, String.class}, "", "xpushnative://xpush/getConnectStatus");
                }
            }
        }
        // 如果超过35秒,说明连接没有恢复成功,尝试重新执行Service Start
        long interval = SystemClock.elapsedRealtime() - imLoginStartTime;
        WxLog.d(TAG, "interval:" + interval + ",status:" + status);
        if (interval > LOGIN_TIMEOUT && NetworkUtil.isNetworkAvailable()) {
            if (restartConnectionCount >= 3) {
                MethodInvoke.invokeVoidStaticMethod("com.alibaba.tcms.util.TCMStaticDelegate", "restartTCMSService", null);
                // This branch resets the count but keeps imLoginStartTime, so the next zero-state
                // call measures from the same start.
                restartConnectionCount = 0;
                return;
            }
            MethodInvoke.invokeVoidStaticMethod("com.alibaba.tcms.util.TCMStaticDelegate", "restartTCMSConnection", null);
            imLoginStartTime = 0;
            restartConnectionCount++;
        } else if (interval > LOGIN_TIMEOUT) {
            // Reached when the network dropped between the two availability checks; only the timer
            // restarts and the count is kept.
            imLoginStartTime = 0;
        }
    }

    /**
     * 判断数据链路的网络类型
     */
    public static final synchronized int getDataNetworkType(int connAction) {
        // Bit 0 of connAction selects the TCMS path. It checks and returns the cached network
        // type, which checkAndRestartTCMSService may have just changed from 0 to 4.
        if ((connAction & 1) == 1) {
            // 针对TCMS检查连接状态,必要时重启连接
            checkAndRestartTCMSService(NetworkUtil.getNetworkStateCache());
            return NetworkUtil.getNetworkStateCache();
        }
        // Without bit 0 the watchdog never runs; a 0 state with a usable network is replaced by 5
        // before it is returned.
        if (NetworkUtil.getNetworkStateCache() == 0 && NetworkUtil.isNetworkAvailable()) {
            NetworkUtil.setNetworkStateCache(5);
        }
        return NetworkUtil.getNetworkStateCache();
    }

    public static int isScreenOn() {

        if (sApp == null)
            return 1;
        int isScreenOn = 1;
        try {
            PowerManager powerManager = (PowerManager) sApp.getSystemService(Context.POWER_SERVICE);
            // isScreenOn is called by reflection, and any failure, including a missing method, is
            // treated as screen on (1).
            isScreenOn = ((Boolean) PowerManager.class.getMethod("isScreenOn").invoke(powerManager)).booleanValue() ? 1 : 0;
        } catch (Exception e) {
            isScreenOn = 1;
        }
        return isScreenOn;
    }

    public static String getIMVersion() {
        return sIMVersion;
    }

    public static void setIMVersion(String imVersion) {
        sIMVersion = imVersion;
    }

    private static void registerLifecycleListener(Application application) {
        // Reports foreground at once if the app is already visible at registration;
        // hasRepotedAppVisibility stays false here.
        if (!isInBackground()) {
            setForeground(true);
            synchronized (visibilityListeners) {
                for (AppVisibilityChangedListener l : visibilityListeners) {
                    l.onAppVisibilityChanged(true);
                }
                WxLog.e(TAG, "App enter foreground!");
            }
        }
        ((Application) application.getApplicationContext())
                .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityStopped(Activity activity) {
                        // Background is decided by Env, not by the activity counter, and listeners
                        // hear of it before the local flag is cleared.
                        if (isInBackground()) {
                            synchronized (visibilityListeners) {
                                hasRepotedAppVisibility = true;
                                for (AppVisibilityChangedListener l : visibilityListeners) {
                                    l.onAppVisibilityChanged(false);
                                }
                                WxLog.e(TAG, "App enter background!");
                            }
                            setForeground(false);
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // The isForeground check limits the callback to a background-to-foreground
                        // transition; later resumes only bump the counter and reset the flag.
                        if (!isInBackground() && !isForeground) {
                            synchronized (visibilityListeners) {
                                hasRepotedAppVisibility = true;
                                for (AppVisibilityChangedListener l : visibilityListeners) {
                                    l.onAppVisibilityChanged(true);
                                }
                                WxLog.e(TAG, "App enter foreground!");
                            }
                        }
                        foregroundActivityCount++;
                        setForeground(true);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        foregroundActivityCount--;
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }

                    @Override
                    public void onActivityCreated(Activity activity,
                                                  Bundle savedInstanceState) {

                    }
                });
    }
    public static void loadSO() {
        CallJNI.init();
    }

    public static boolean isInBackground() {
        return Env.isAppBackground();
    }

    public static Activity getCurrentActivity() {
        return Env.getCurrentActivity();
    }

    public interface AppVisibilityChangedListener {
        /**
         * 当前进程进入前台或后台时会回调此方法
         *
         * @param isForeground 当前是否在前台
         */
        void onAppVisibilityChanged(boolean isForeground);
    }
}
