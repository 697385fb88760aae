/*
 * Expands the single bundle named in the context into that bundle plus all its dependencies, taken
 * from the Atlas bundle listing. It appends them to context.bundles for the later check, download
 * and install steps.
 */
package com.taobao.update.lightapk.processor;

import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.bundleInfo.BundleListing;
import android.text.TextUtils;

import com.taobao.update.framework.Processor;
import com.taobao.update.lightapk.BundleInstallContext;

import java.util.ArrayList;
import java.util.List;

public class BundleFindProcessor implements Processor<BundleInstallContext> {

    /**
     * Returns the bundle's full dependency list plus the bundle itself; returns an empty list if the
     * name is not in the listing.
     */
    private List<String> findBundleBy(String bundleName){
        List<String> ret = new ArrayList<String>();
        BundleListing info =  AtlasBundleInfoManager.instance().getBundleInfo();
        if(info ==null || info.getBundles()==null){
            return ret;
        }
        BundleListing.BundleInfo bundle = info.getBundles().get(bundleName);
        if(bundle == null){
            return ret;
        }
        List<String> items = bundle.getTotalDependency();
        // Keeps the listing's dependency order and adds the bundle itself last only if it is not
        // already there, e.g. c with dependencies [a, b] gives [a, b, c].
        ret.addAll(items);
        if(!ret.contains(bundleName)){
            ret.add(bundleName);
        }
        return ret;
    }

	@Override
	public void execute(BundleInstallContext context) {
        // A missing name fails the step without setting an error code.
        if(TextUtils.isEmpty(context.bundleName)){
            context.success = false;
            return;
        }
        List<String> toInstalls = findBundleBy(context.bundleName);
        // An unknown name or missing listing yields an empty list, which fails with -61.
        if(toInstalls == null || toInstalls.isEmpty()){
            context.success = false;
            context.errorCode = -61;
            return;
        }
        // Appends rather than replaces, so context.bundles must already be a list.
        context.bundles.addAll(toInstalls);
	}
}
