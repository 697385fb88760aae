/*
 * Configures silent bundle downloads and reacts to their results. Each finished file goes to the
 * context's downloadBundleListener if one is set; otherwise it is installed at once, the result is
 * reported to LightApkMonitor, and the thread then pauses. Download errors are reported as
 * failures against the bundle mapped from the URL. onFinish stores the overall result on the
 * context, then releases the given CountDownLatch.
 */
package com.taobao.update.lightapk.processor.silent;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.Param;
import com.taobao.update.lightapk.BundleInstallContext;
import com.taobao.update.lightapk.LightApkMonitor;
import com.taobao.update.lightapk.LightApkUpdater;
import com.taobao.update.lightapk.manager.BundleInstallManager;
import com.taobao.update.lightapk.processor.BundleDownloadProcessor;

import java.util.concurrent.CountDownLatch;

public class BundleDownloadAndInstallProcessor extends BundleDownloadProcessor {
    @Override
    protected DownloadListener getDownloaderListener(final BundleInstallContext taskInfo, final CountDownLatch countDownLatch){
        return new DownloadListener() {

            @Override
            public void onDownloadError(String url,int error, String extraInfo) {
                // The bundle name comes from urlBundleMap by URL, so a URL missing from the map
                // reports no bundle name.
                LightApkMonitor.alarm(false,taskInfo.urlBundleMap.get(url),error,extraInfo);
            }

            @Override
            public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {

            }

            @Override
            public void onDownloadStateChange(String url,boolean success) {

            }

            @Override
            public void onDownloadFinish(String url,String mFilePath) {
                LightApkUpdater.DownloadBundleListener downloadBundleListener = taskInfo.downloadBundleListener;
                if(downloadBundleListener != null){
                    downloadBundleListener.onDowloadFinish(mFilePath,taskInfo);
                }else{
                    int code = BundleInstallManager.installBundle(mFilePath,taskInfo.context);
                    // Only install code 40 is reported as success; every other code goes out as a
                    // failure with the message "install failed".
                    LightApkMonitor.alarm(code == 40,taskInfo.urlBundleMap.get(url),code,"install failed");
                    try {
                        // The thread sleeps 5 seconds after each direct install; an interrupt is
                        // printed and ignored, so the wait ends early.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish(boolean success) {
                // The result is stored before countDown, so a thread released by the latch reads
                // the final value.
                taskInfo.success = success;
                countDownLatch.countDown();
            }

            @Override
            public void onDownloadProgress(int i) {
            }
        };
    }

    /**
     * Fixed values are set on every request this processor makes.
     */
    @Override
    protected void setProps(Param param){
        param.c = 4;
        param.d = 1;
        param.m = false;
    }
}
