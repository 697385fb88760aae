/*
 * Loads the native libraries when the class is initialized, so subclasses such as MessageSDKBizMgr
 * have them before their first native call. The order is FTSEngine's library, then "aim", then the
 * Peregrine lite library, and last "messagesdkwrapper" through SoLoader. System.loadLibrary is the
 * fallback when SoLoader throws. Each stage's elapsed time is formatted into a local string. Any
 * Throwable in the outer block is printed, which skips the remaining loads without failing class
 * initialization.
 */
package com.taobao.messagesdkwrapper;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ali.alidatabasees.FTSEngine;
import com.taobao.peregrine_lite.PrgliteLoader;
import com.taobao.soloader.SoLoader;
import com.taobao.soloader.SoLoaderConstants;

@Keep
public class WrapperLoader {
    static {
        try {
            long startTime = System.currentTimeMillis();
            // A false result is only recorded, and loading continues.
            boolean ret = FTSEngine.loadSo();
            String ftsStage = "load FTSEngine: " + (System.currentTimeMillis() - startTime) + "ms" + "ret=" + ret;

            startTime = System.currentTimeMillis();
            System.loadLibrary("aim");

            String aimStage = "load aim: " + (System.currentTimeMillis() - startTime) + "ms";

            startTime = System.currentTimeMillis();
            PrgliteLoader.loadNativeLibrary();

            String perePrgliteStage = "load Peregrine_lite: " + (System.currentTimeMillis() - startTime) + "ms";

            // Declared final so the anonymous callback can read it.
            final long soStartTime = System.currentTimeMillis();
            try {
                // A failure reported through onFailed is only formatted into a string; only a
                // thrown Throwable reaches the fallback.
                SoLoader.loadLibrary("messagesdkwrapper", new SoLoader.LoadSoCallBack() {
                    @Override
                    public void onFailed(SoLoaderConstants.SoLoaderError soLoaderError) {
                        String msg = "";
                        if (soLoaderError != null && !TextUtils.isEmpty(soLoaderError.errorMsg)) {
                            msg = soLoaderError.errorMsg;
                        }
                        String stage = "so loader onFailed, messagesdkwrapper: " + (System.currentTimeMillis() - soStartTime) + "ms" + " errorMsg:" + msg;
                    }

                    @Override
                    public void onSucceed() {
                        String stage = "so loader onSucceed, messagesdkwrapper: " + (System.currentTimeMillis() - soStartTime) + "ms";
                    }
                });
            } catch (Throwable throwable) {
                // fall back to the system loader
                System.loadLibrary("messagesdkwrapper");
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
