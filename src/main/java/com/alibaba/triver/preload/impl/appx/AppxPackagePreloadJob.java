/*
 * Scheduler job that loads the Appx package into the global pool by delegating to
 * AppxLoadUtils.loadAppx2Global and hands that package, or null, back as its result.
 */
package com.alibaba.triver.preload.impl.appx;

import com.alibaba.triver.kit.api.preload.annotation.AppxJob;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.resource.TriverAppxResourcePackage;

import java.util.Map;

public class AppxPackagePreloadJob implements IPreloadJob<TriverAppxResourcePackage> {

    @Override
    public Class<TriverAppxResourcePackage> getResultClazz() {
        return TriverAppxResourcePackage.class;
    }

    /**
     * Marked as the Appx job; the params and point type are ignored, so every trigger does the
     * same load.
     */
    @AppxJob(true)
    @Override
    public TriverAppxResourcePackage preLoad(Map<String, Object> params, PreloadScheduler.PointType pointType) {
        TriverAppxResourcePackage triverAppxResourcePackage =  AppxLoadUtils.loadAppx2Global();
        return triverAppxResourcePackage;
    }

    @Override
    public String getJobName() {
        return "appx-preload";
    }
}
