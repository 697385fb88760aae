/*
 * Stores prefetch results, given as JSON strings, on an App's data. It creates the PrefetchResult
 * on first use and falls back to the current app when none is passed. Both add methods share one
 * instance lock and differ only in whether the string is added as a dynamic or a static result.
 */
package com.alibaba.triver.tools.impl;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.alibaba.triver.kit.api.proxy.IPrefetchResultProxy;
import com.alibaba.triver.tools.prefetch.PrefetchResult;

public class PrefetchResultProxy implements IPrefetchResultProxy {

    /**
     * A null argument means the current app from AppLifecycleExtension, which may itself be null;
     * the callers then return without storing.
     */
    private App getApp(App it) {
        return it == null ? AppLifecycleExtension.getCurrentApp() : it;
    }

    @Override
    public synchronized void addDynamicPrefetchResult(App it, String json) {
        try {
            DataNode node = getApp(it);
            if (node == null) {
                return;
            }
            PrefetchResult prefetchResult = node.getData(PrefetchResult.class);
            // Get-or-create under the instance lock, so two concurrent adds cannot each create and
            // store a separate PrefetchResult, which would lose the first one.
            if (prefetchResult == null) {
                prefetchResult = new PrefetchResult();
                node.setData(PrefetchResult.class, prefetchResult);
            }
            prefetchResult.addDynamicResult(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public synchronized void addStaticPrefetchResult(App it, String json) {
        try {
            DataNode node = getApp(it);
            if (node == null) {
                return;
            }
            PrefetchResult prefetchResult = node.getData(PrefetchResult.class);
            if (prefetchResult == null) {
                prefetchResult = new PrefetchResult();
                node.setData(PrefetchResult.class, prefetchResult);
            }
            prefetchResult.addStaticResult(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
