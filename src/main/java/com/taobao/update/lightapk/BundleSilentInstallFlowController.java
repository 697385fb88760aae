/*
 * Installs bundles without user interaction by running a caller-supplied BundleInstallContext
 * through an environment check, silent bundle lookup, info check, BundlePriorityProcessor and
 * BundleDownloadAndInstallProcessor. Unlike the interactive flow it sets no error messages and
 * reports no progress. The caller reads the outcome from the returned context, which is the same
 * object passed in.
 */
package com.taobao.update.lightapk;

import com.taobao.update.bundle.processor.EnvCheckProcessor;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.lightapk.processor.BundleInfoCheckProcessor;
import com.taobao.update.lightapk.processor.BundlePriorityProcessor;
import com.taobao.update.lightapk.processor.silent.BundleDownloadAndInstallProcessor;
import com.taobao.update.lightapk.processor.silent.BundleFindProcessor;

//bundle静默安装


public class BundleSilentInstallFlowController {


    /**
     * 下载bundle，下载后安装
     */
    public BundleInstallContext execute(BundleInstallContext taskContext) {
        taskContext.context = UpdateRuntime.getContext();

        UpdateRuntime.log( "BundleSilentInstallFlowController" + " start to execute  ");

        new EnvCheckProcessor().execute(taskContext);
        if (!taskContext.success) {
            UpdateRuntime.log( "BundleSilentInstallFlowController" + " fail to pass EnvCheckProcessor  " + taskContext);
            return taskContext;
        }

        new BundleFindProcessor().execute(taskContext);
        // Finding no bundles also stops the flow, even when success is set, since there is nothing
        // to install.
        if (!taskContext.success || taskContext.bundles==null || taskContext.bundles.size() == 0) {
            UpdateRuntime.log( "BundleSilentInstallFlowController" + " fail to pass BundleFindProcessor  " + taskContext);
            return taskContext;
        }

        new BundleInfoCheckProcessor().execute(taskContext);
        if (!taskContext.success) {
            UpdateRuntime.log( "BundleSilentInstallFlowController" + " fail to pass BundleInfoAddProcessor  " + taskContext);
            return taskContext;
        }

        // The last two steps run without a success check between them; their outcome is left in
        // the context for the caller.
        new BundlePriorityProcessor().execute(taskContext);
        UpdateRuntime.log( "BundleSilentInstallFlowController" + " start to do BundleDownloadAndInstallProcessor  ");

        new BundleDownloadAndInstallProcessor().execute(taskContext);
        UpdateRuntime.log( "BundleSilentInstallFlowController" + " finish BundleDownloadAndInstallProcessor with result  " + taskContext);

        return taskContext;
    }


}
