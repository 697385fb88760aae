/*
 * Gives Java callers and the downloader classes a way to reach native resource functions. Each
 * call goes through only if RaceLoader.loadNativeLibraries returns true.
 */
package com.taobao.android.librace.resource;

import android.content.Context;
import android.support.annotation.Keep;

import com.taobao.android.librace.RaceLoader;

public class RaceResourceManager {

    public static void downloadBuildInResource(Context context,
                                               final RaceDownLoaderListener listener) {
        // If the native libraries fail to load, nothing is started and the listener is never
        // called.
        if (RaceLoader.loadNativeLibraries()) {
            // The application context is passed, so the native side does not hold on to an
            // Activity or other short-lived context.
            nDownLoadBuildInResource(context.getApplicationContext(), listener);
        }
    }

    public static void runCallback(long callback, String errorMsg) {
        // Both RaceDownLoader and UnZipManager report through here. If loading fails, the callback
        // is silently dropped.
        if (RaceLoader.loadNativeLibraries()) {
            nRunCallBackFunc(callback, errorMsg);
        }
    }

    private static native void nDownLoadBuildInResource(Context context,
                                                       RaceDownLoaderListener listener);

    private static native void nRunCallBackFunc(long callbackFunc, String errorMsg);

    @Keep
    public interface RaceDownLoaderListener {
        @Keep
        void onRaceDownLoaderFinish(boolean event, String errorMsg);
    }

    @Keep
    public interface RaceDownLoaderListenerWithErrorCode {
        @Keep
        void onRaceDownLoaderFinish(String url, int errorCode, String errorMsg);
    }
}
