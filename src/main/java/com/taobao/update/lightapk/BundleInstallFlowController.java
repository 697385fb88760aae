/*
 * Runs one bundle through a fixed chain of processors that share a single BundleInstallContext:
 * environment check, bundle lookup, info check, download and install. After each step the success
 * flag is checked, and the first failure stops the chain, sets a user-facing message and returns
 * the context. Only the download step gets the progress listener, and cancel reaches that step
 * once it has been created.
 */
package com.taobao.update.lightapk;

import android.text.TextUtils;

import com.taobao.update.bundle.processor.EnvCheckProcessor;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.lightapk.processor.BundleDownloadProcessor;
import com.taobao.update.lightapk.processor.BundleFindProcessor;
import com.taobao.update.lightapk.processor.BundleInfoCheckProcessor;
import com.taobao.update.lightapk.processor.BundleInstallProcessor;

import java.util.ArrayList;

//传入一个bundlename，帮你安装完


public class BundleInstallFlowController {

    /**
     * Kept in a field so cancel can reach a download that is already running; null until execute
     * gets to the download step.
     */
    private BundleDownloadProcessor bundleDownloadProcessor;

    /**
     * 下载bundle，下载后安装
     */
    public BundleInstallContext execute(String bundleName, ProgressListener listener) {
        BundleInstallContext taskContext = new BundleInstallContext();
        taskContext.context = UpdateRuntime.getContext();
        taskContext.bundleName = bundleName;
        // The bundle list starts empty rather than null for the processors that follow.
        taskContext.bundles = new ArrayList<>();
        UpdateRuntime.log( "BundleInstallFlowController" + " start to execute  ");
        new EnvCheckProcessor().execute(taskContext);
        if (!taskContext.success) {
            // Error code -22 selects one message; every other environment failure gets the other.
            taskContext.errorMsg = taskContext.errorCode == -22 ? "\u7f51\u7edc\u8fde\u63a5\u4e0d\u901a\u7545" : "\u7cfb\u7edf\u7a7a\u95f4\u4e0d\u8db3";
            UpdateRuntime.log( "BundleInstallFlowController" + " fail to pass EnvCheckProcessor  " + taskContext);
            return taskContext;
        }


        new BundleFindProcessor().execute(taskContext);
        if (!taskContext.success) {
            taskContext.errorMsg = "\u6a21\u5757\u4fe1\u606f\u67e5\u627e\u5931\u8d25";
            UpdateRuntime.log( "BundleInstallFlowController" + " fail to pass BundleFindProcessor  " + taskContext);
            return taskContext;
        }


        new BundleInfoCheckProcessor().execute(taskContext);
        if (!taskContext.success) {
            // A failed info check overwrites errorCode with -63 before returning.
            taskContext.errorCode = -63;
            taskContext.errorMsg = "\u6a21\u5757\u4fe1\u606f\u67e5\u627e\u5931\u8d25";
            UpdateRuntime.log( "BundleInstallFlowController" + " fail to pass BundleInfoAddProcessor  " + taskContext);
            return taskContext;
        }


        bundleDownloadProcessor = new BundleDownloadProcessor();
        bundleDownloadProcessor.setProgressListener(listener);
        bundleDownloadProcessor.execute(taskContext);
        if (!taskContext.success) {
            // A message already set by the download processor is kept; the default is used only
            // when none was set.
            if (TextUtils.isEmpty(taskContext.errorMsg)) {
                taskContext.errorMsg = "\u6a21\u5757\u4e0b\u8f7d\u5931\u8d25";
            }
            UpdateRuntime.log( "BundleInstallFlowController" + " fail to pass BundleDownloadProcessor  " + taskContext);
            return taskContext;
        }

        new BundleInstallProcessor().execute(taskContext);
        if (!taskContext.success) {
            taskContext.errorMsg = "\u6a21\u5757\u5b89\u88c5\u5931\u8d25";
            UpdateRuntime.log( "BundleInstallFlowController" + " fail to pass BundleInstallProcessor  " + taskContext);
            return taskContext;
        }
        UpdateRuntime.log( "BundleInstallFlowController" + " finish with result  " + taskContext);

        return taskContext;
    }


    /**
     * Does nothing before execute has reached the download step.
     */
    public void cancel() {
        if (bundleDownloadProcessor != null) {
            bundleDownloadProcessor.cancel();
        }
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

}
