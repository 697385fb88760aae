package com.taobao.soloader;

/**
 * Loads a native library by name and tells the caller how it went. The library goes through the
 * platform's System.loadLibrary.
 */
public class SoLoader {

    public interface LoadSoCallBack {

        void onFailed(SoLoaderConstants.SoLoaderError soLoaderError);

        void onSucceed();
    }

    public static void loadLibrary(String name, LoadSoCallBack callback) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            if (callback != null) {
                callback.onFailed(new SoLoaderConstants.SoLoaderError(e.getMessage()));
            }
            return;
        }
        if (callback != null) {
            callback.onSucceed();
        }
    }
}
