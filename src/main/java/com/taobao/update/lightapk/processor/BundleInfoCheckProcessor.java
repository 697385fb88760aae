/*
 * Prunes bundles that are already present from the context's list. It then requires each remaining
 * one to have a listing entry with a URL, building the URL-to-name map that LightApkUpdater reads
 * when reporting installs.
 */
package com.taobao.update.lightapk.processor;

import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.bundleInfo.BundleListing;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.update.framework.Processor;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.lightapk.BundleInstallContext;
import com.taobao.update.lightapk.manager.BundleInstallManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.移除已存在的bundle
 * 2.检查bundle信息是否完整
 * 3.将url与bundleName的对应表放入taskInfo
 */
public class BundleInfoCheckProcessor implements Processor<BundleInstallContext> {


    /**
     * Stops at the first bad name, so urlBundleMap may already hold entries for names checked
     * before it; an empty list counts as complete.
     */
    public boolean isBundleInfoComplete(List<String> bundleNames,BundleListing info,BundleInstallContext taskInfo){
        for(String s:bundleNames){
        	BundleListing.BundleInfo bundleInfo = info.getBundles().get(s);
            if(bundleInfo == null || TextUtils.isEmpty(bundleInfo.getUrl())){
                // Logs the entry as JSON, which is null when the name is not in the listing.
                UpdateRuntime.log("bundleInfo exception :"+JSON.toJSONString(bundleInfo));
                return false;
            }
            taskInfo.urlBundleMap.put(bundleInfo.getUrl(), s);
        }
        return true;
    }

	@Override
	public void execute(BundleInstallContext taskInfo) {
        List<String> bundles = taskInfo.bundles;
        BundleListing info =  AtlasBundleInfoManager.instance().getBundleInfo();

        // Collected first and removed afterwards, so the list is not changed while it is being
        // iterated.
        List<String> exist = new ArrayList<String>();
        for(String bundle:bundles){
            if(BundleInstallManager.isBundleExist(bundle)){
                exist.add(bundle);
            }
        }
        // Edits the context's own list in place, so download and install only see bundles that
        // were missing.
        bundles.removeAll(exist);

        if(bundles == null || info ==null || !isBundleInfoComplete(bundles,info,taskInfo)){
            // Leaves errorCode unset; the multi-bundle controller sets -63 itself.
            taskInfo.success = false;
            return;
        }
	}

}
