/*
 * Installs a list of named bundles by running five processors in a fixed order on one shared
 * BundleInstallContext: environment check, lookup of the named bundles, removal of existing ones
 * with an info check, download, and install. Each processor reports through context.success. After
 * each step the controller stops on the first failure, fills in a user-facing errorMsg (and for
 * the info check an errorCode) and returns the context. cancel reaches only the download
 * processor, which exists once execute has got that far.
 */
package com.taobao.update.lightapk;

import android.text.TextUtils;

import com.taobao.update.bundle.processor.EnvCheckProcessor;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.lightapk.processor.BundleDownloadProcessor;
import com.taobao.update.lightapk.processor.BundleInfoCheckProcessor;
import com.taobao.update.lightapk.processor.BundleInstallProcessor;
import com.taobao.update.lightapk.processor.MultiBundleFindProcessor;

import java.util.ArrayList;
import java.util.List;

public class MultiBundlesInstallFolwController {
	private BundleDownloadProcessor bundleDownloadProcessor;

	/**
	 * Before execute has created the download processor this does nothing; afterwards it forwards
	 * to that processor's cancel, even if the download has already finished.
	 */
	public void cancel(){
		if(bundleDownloadProcessor != null){
			bundleDownloadProcessor.cancel();
		}
	}
    public BundleInstallContext execute(List<String> bundles, BundleInstallFlowController.ProgressListener progressListener){
    	// An empty list returns a fresh context without running any processor, so none of the
    	// fields execute normally fills are set.
    	if(bundles.size() == 0){
    		return new BundleInstallContext();
    	}
        BundleInstallContext context = new BundleInstallContext();
        context.context = UpdateRuntime.getContext();
        // Later processors append to and prune this list, so it must exist before
        // MultiBundleFindProcessor runs.
        context.bundles=new ArrayList<String>();
        UpdateRuntime.log("BundleInstallFlowController start to execute  ");
        EnvCheckProcessor envCheck=new EnvCheckProcessor();
        envCheck.execute(context);

        if(!context.success){
        	// Chooses the network message for error code -22 and the storage-space message for any
        	// other code the check sets.
        	context.errorMsg = context.errorCode == -22 ? "网络连接不通畅" : "系统空间不足";
            UpdateRuntime.log("BundleInstallFlowController fail to pass EnvCheckProcessor  "+context);
            return context;
        }
        
        MultiBundleFindProcessor findProcessor=new MultiBundleFindProcessor(bundles);
        findProcessor.execute(context);

        if(!context.success){
        	context.errorMsg = "模块信息查找失败";
            UpdateRuntime.log("BundleInstallFlowController fail to pass BundleFindProcessor  "+context);
            return context;
        }
        
        BundleInfoCheckProcessor bundleInfoAddProcessor=new BundleInfoCheckProcessor();
        bundleInfoAddProcessor.execute(context);

        if(!context.success){
        	// This step sets its own code, -63, while the lookup step above keeps whatever code
        	// the find processor left.
        	context.errorCode = -63;
        	context.errorMsg = "模块信息查找失败";
            UpdateRuntime.log("BundleInstallFlowController fail to pass BundleInfoAddProcessor  "+context);
            return context;
        }

        bundleDownloadProcessor = new BundleDownloadProcessor();
        // The listener receives download progress from the processor, and 100 when the download
        // finishes.
        bundleDownloadProcessor.setProgressListener(progressListener);
        bundleDownloadProcessor.execute(context);

        if(!context.success){
        	// Keeps the message written by the downloader's error callback, and falls back to a
        	// generic download-failure text only when none was set.
        	if(TextUtils.isEmpty(context.errorMsg)){
        		context.errorMsg = "模块下载失败";
        	}
            UpdateRuntime.log("BundleInstallFlowController fail to pass BundleDownloadProcessor  "+context);
            return context;
        }

        BundleInstallProcessor installProcessor=new BundleInstallProcessor();
        installProcessor.execute(context);

        if(!context.success){
        	context.errorMsg = "模块安装失败";
            UpdateRuntime.log("BundleInstallFlowController fail to pass BundleInstallProcessor  "+context);
            return context;
        }
        UpdateRuntime.log("BundleInstallFlowController finish with result  "+context);

        return context;
    }
}
