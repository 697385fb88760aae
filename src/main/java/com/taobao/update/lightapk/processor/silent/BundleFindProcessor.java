/*
 * Builds the ordered list of bundles to install silently and stores it in the shared
 * BundleInstallContext. High-priority bundles come first, then any others from the full list, and
 * three named bundles are left out. An empty result marks the context as successful with errorCode
 * 31 and leaves bundles untouched.
 */
package com.taobao.update.lightapk.processor.silent;

import com.taobao.update.framework.Processor;
import com.taobao.update.lightapk.BundleInstallContext;
import com.taobao.update.lightapk.manager.RemoteBundleQueryManager;

import java.util.List;

public class BundleFindProcessor implements Processor<BundleInstallContext> {

    @Override
    public void execute(BundleInstallContext bundleInstallContext){
        RemoteBundleQueryManager remoteBundleQueryManager = RemoteBundleQueryManager.instance();
        List<String> highPriorityBundles = remoteBundleQueryManager.getHighPriorityBundles();
        List<String> allBundles = remoteBundleQueryManager.getAllBundles();
        // The contains check keeps the order and skips repeats: high [a], all [b, a, c] gives [a,
        // b, c].
        for(String bundle : allBundles){
            if(!highPriorityBundles.contains(bundle)){
                highPriorityBundles.add(bundle);
            }
        }
        // bundles that are never installed silently
        if(highPriorityBundles.contains("com.taobao.barrier")){
            // List.remove(Object) drops only the first match.
            highPriorityBundles.remove("com.taobao.barrier");
        }
        if(highPriorityBundles.contains("com.atlas.test")){
            highPriorityBundles.remove("com.atlas.test");
        }

        if(highPriorityBundles.contains("com.taobao.debugsetting")){
            highPriorityBundles.remove("com.taobao.debugsetting");
        }

        // Nothing is left to install, so the step counts as done with code 31.
        if(highPriorityBundles == null || highPriorityBundles.isEmpty()){
            bundleInstallContext.success = true;
            bundleInstallContext.errorCode = 31;
        }else{
            //已经获取到了需要下载的bundle
            bundleInstallContext.bundles = highPriorityBundles;
        }


    }
}
