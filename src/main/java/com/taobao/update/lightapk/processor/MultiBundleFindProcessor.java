/*
 * Runs the parent bundle-find step once for each bundle name given at construction, all on one
 * shared context.
 */
package com.taobao.update.lightapk.processor;

import com.taobao.update.lightapk.BundleInstallContext;

import java.util.ArrayList;
import java.util.List;

public class MultiBundleFindProcessor extends BundleFindProcessor {
    private List<String> bundles = new ArrayList<String>();

    public MultiBundleFindProcessor(List<String> updateBundles){
         bundles = updateBundles;

    }
    @Override
    public void execute(BundleInstallContext context) {
        // Each pass overwrites context.bundleName, so after the loop it holds the last name in the
        // list.
        for(String name : bundles) {
            context.bundleName = name;
            super.execute(context);
        }
    }
}
