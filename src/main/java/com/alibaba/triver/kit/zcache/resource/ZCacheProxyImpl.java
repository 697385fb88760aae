/*
 * Adapts ZCacheManager to the IZCacheProxy points, logging each request under the TriverRes tag
 * plus the .zcache suffix. The plain and remote path lookups share one implementation.
 * updatePackRemote turns the asynchronous update callback into a blocking call. It waits on a
 * latch for the first callback result, up to the timeout from TROrangeController, then returns the
 * collected bundle.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.taobao.zcache.ZCacheManager;
import com.taobao.zcachecorewrapper.IZCacheCore;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ZCacheProxyImpl implements IZCacheProxy.ZCachePoint, IZCacheProxy.ZCachePointRemote {

    private static final String TAG = ".zcache";

    @Override
    public void onInitialized() {
        //do nothing
    }

    @Override
    public void onFinalized() {
        //do nothing
    }

    @Override
    public String getMiniAppFilePath(String packName, String path) {
        // The plain lookup returns exactly what the remote one does.
        return getMiniAppFilePathRemote(packName, path);
    }

    @Override
    public String getMiniAppFilePathRemote(String packName, String path) {
        RVLogger.d(RVLogger.makeLogTag("TriverRes") + TAG, "getMiniAppFilePathRemote , packName = " + packName + ", packeInfo = " + path);
        return ZCacheManager.d().a(packName, path);
    }

    @Override
    public void removeAZCacheRemote(String packName) {
        RVLogger.d(RVLogger.makeLogTag("TriverRes") + TAG, "removeAZCacheRemote , packName = " + packName);
        ZCacheManager.d().e(packName);
    }

    @Override
    public void syncSubProcessConfig() {
        ZCacheManager.d().c();
    }

    @Override
    public Bundle updatePackRemote(String packName, String packageInfo, int flag) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final Bundle bundle = new Bundle();
        ZCacheManager.d().a(packName, packageInfo, 6, new IZCacheCore.UpdateCallback() {
            // Only the first finish call fills the bundle and counts down the latch; repeated
            // calls return early.
            volatile boolean called = false;
            @Override
            public void finish(String s, com.taobao.zcachecorewrapper.model.Error error) {
                if (called) {
                    return;
                }
                called = true;
                bundle.putString("packName", s);
                bundle.putSerializable("error", error);
                countDownLatch.countDown();
            }
        });

        try {
            // The await result is not checked, so on timeout the bundle is returned with no
            // packName or error entries, and callers read the missing error entry as a failed
            // update.
            countDownLatch.await(TROrangeController.getZCacheTimeout(), TimeUnit.MILLISECONDS);
            RVLogger.d(RVLogger.makeLogTag("TriverRes") + TAG, "updatePackRemote success, packName = " + packName);
            return bundle;
        } catch (InterruptedException e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

        // Reached only when the wait is interrupted; callers treat the null bundle as a failed
        // update.
        RVLogger.e(RVLogger.makeLogTag("TriverRes") + TAG, "updatePackRemote fail, packName = " + packName);
        return null;
    }
}
