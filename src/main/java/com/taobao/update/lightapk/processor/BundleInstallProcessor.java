/*
 * Installs the downloaded archives listed in the context, after first asking Atlas to install any
 * internal bundles among context.bundles together with their dependencies. The first install code
 * other than 40 stops the loop; execute stores it as the context's errorCode and sets success to
 * false.
 */
package com.taobao.update.lightapk.processor;

import android.content.Context;
import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.framework.Atlas;
import android.text.TextUtils;

import com.taobao.downloader.request.Item;
import com.taobao.update.framework.Processor;
import com.taobao.update.lightapk.BundleInstallContext;
import com.taobao.update.lightapk.manager.BundleInstallManager;

import java.util.List;

public class BundleInstallProcessor implements Processor<BundleInstallContext> {
	
	private int installBundles(BundleInstallContext taskInfo,List<Item> downList,Context context){

		// Internal bundles are handled only when a single bundle name was given and the bundle
		// list is non-empty.
		if (!TextUtils.isEmpty(taskInfo.bundleName) && taskInfo.bundles != null && taskInfo.bundles.size() > 0) {

			for (String bundleName : taskInfo.bundles) {
				if(AtlasBundleInfoManager.instance().isInternalBundle(bundleName))
					Atlas.getInstance().installBundleWithDependency(bundleName);
			}
		}
		
		for(Item item:downList){
			// Looks up the downloaded path in updateBundles with the value buildDownList copied
			// from the listing URL; every item must have a download entry there.
			int result = BundleInstallManager.installBundle(taskInfo.updateBundles.get(item.a).first,context);
			if(40 != result){
				return result;
			}
		}
		
		// Reached when every item installed with 40, including when downList is empty.
		return 40;
	}

	@Override
	public void execute(BundleInstallContext taskInfo) {
		int result = installBundles(taskInfo, taskInfo.downloadItems,taskInfo.context);
		if(40 != result){
			taskInfo.success = false;
			taskInfo.errorCode = result;
		}
	}

}
