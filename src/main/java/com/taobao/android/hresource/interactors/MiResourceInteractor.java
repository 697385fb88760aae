/*
 * Asks MiuiBooster for high CPU frequency on submit and cancels that request on cancel. A
 * permission check through MiuiBooster.checkPermission runs lazily, and its result is cached in a
 * static field shared by works(), submit and cancel; a non-negative value lets calls through.
 * Every path first needs API level 17, because SystemClock.elapsedRealtimeNanos is passed to each
 * booster call and exists only from that level.
 */
package com.taobao.android.hresource.interactors;

import android.os.Build;
import android.os.SystemClock;

import com.miui.miuibooster.MiuiBooster;
import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import com.taobao.tao.log.TLog;

import java.util.concurrent.atomic.AtomicInteger;

public class MiResourceInteractor implements ResourceInteractor {

    /**
     * Duration passed to requestCpuHighFreq on every submit; it is public and static, so a change
     * affects all later submits.
     */
    public static int cpuBoostDuration = 10000;

    /**
     * -1 means unchecked. A negative result from checkPermission is stored too, so the check runs
     * again on the next call, while a non-negative result is kept for the process.
     */
    private static final AtomicInteger permissionStatus = new AtomicInteger(-1);

    MiResourceInteractor(){

    }

    public String getName() {
        return "MiResourceInteractor";
    }

    public void updateSceneStatus(SceneStatus sceneStatus) {

    }

    public boolean applyResource(ResourceInfo resourceInfo) {
        return false;
    }

    public String getVersion() {
        return "";
    }

    public void querySystemStatus(SystemStatusCallback callback) {

    }

    public boolean works() {
        try {
            // Below API 17, works() returns false without touching MiuiBooster.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return false;
            }

            if (permissionStatus.get() < 0) {
                permissionStatus.set(MiuiBooster.checkPermission(android.os.Process.myPid(),
                        android.os.Process.myUid(),
                        android.os.Process.myTid(),
                        SystemClock.elapsedRealtimeNanos()));
            }

            if (permissionStatus.get() >= 0) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {

            e.printStackTrace();
            return false;
        }
    }

    public ErrorCodeMsg submit(int sceneId, String page, String fromPage, String toPage, Object... extParams) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return new ErrorCodeMsg(-21);
        }

        try {
            String msg = "submit sceneId :" + sceneId;
            TLog.logd("MiResource", "", msg);
            if (permissionStatus.get() < 0) {
                permissionStatus.set(MiuiBooster.checkPermission(android.os.Process.myPid(),
                        android.os.Process.myUid(), android.os.Process.myTid(),
                        SystemClock.elapsedRealtimeNanos()));
                String permissionMsg = "checkPermission = " + permissionStatus.get();
            }
            TLog.logd("MiResource", "", "submit permission = " + permissionStatus.get());
            // Any booster return value counts as success (code 1), with the raw value in the
            // message; for example, a return of 0 gives ErrorCodeMsg(1, "0").
            if (permissionStatus.get() >= 0) {
                int ret = MiuiBooster.requestCpuHighFreq(sceneId, sceneId, 1,
                        cpuBoostDuration,
                        android.os.Process.myPid(), SystemClock.elapsedRealtimeNanos());

                String sceneLevelMsg = "requestCpuHighFreq = " + ret;
                return new ErrorCodeMsg(1, String.valueOf(ret));
            } else {
                // Permission refused: -23, with the stored permission status as the message.
                return new ErrorCodeMsg(-23, String.valueOf(permissionStatus.get()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return new ErrorCodeMsg(-2);
        }
    }

    @Override
    public ErrorCodeMsg cancel(int sceneId, Object... extParams) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // -21 marks a device below API 17; submit uses the same code.
            return new ErrorCodeMsg(-21);
        }

        try {
            String msg = "cancel " + sceneId;
            if (permissionStatus.get() < 0) {
                permissionStatus.set(MiuiBooster.checkPermission(android.os.Process.myPid(),
                        android.os.Process.myUid(), android.os.Process.myTid(),
                        SystemClock.elapsedRealtimeNanos()));

                String permissionMsg = "checkPermission = " + permissionStatus.get();
            }

            if (permissionStatus.get() >= 0) {
                // Passes the calling thread's id rather than sceneId; in the agent's async mode
                // this is always the HResManager executor thread.
                int ret = MiuiBooster.cancelCpuHighFreq(android.os.Process.myTid(),
                        SystemClock.elapsedRealtimeNanos());
                return new ErrorCodeMsg(1, String.valueOf(ret));
            } else {
                return new ErrorCodeMsg(-23, String.valueOf(permissionStatus.get()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return new ErrorCodeMsg(-2);
        }
    }

    public String getSimpleName() {
        return "";
    }
}
