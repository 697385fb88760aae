/*
 * Registers each preload job class with the shared PreloadScheduler under the lifecycle points
 * that should trigger it, such as process creation, app creation or close, page load, process
 * death, resource preload, data prefetch and activity creation. Several job classes are registered
 * under more than one point, so one job can run at different moments. Jobs from optional modules
 * are looked up by class name and registered only when that class is present. In the main process
 * it then starts the process-created and resource preloads through the OnPreloadPoint extension.
 */
package com.alibaba.triver.preload;

import android.content.Context;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.Triver;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.preload.tsr.TSRPreloadJob;
import com.alibaba.triver.point.OnPreloadPoint;
import com.alibaba.triver.preload.impl.appx.AppxPackagePreloadJob;
import com.alibaba.triver.preload.impl.process.ProcessPreloadAfterDiedJob;
import com.alibaba.triver.preload.impl.render.AppResourcePreloadJob;
import com.alibaba.triver.preload.impl.render.BasicMiniAppRenderPreloadJob;
import com.alibaba.triver.preload.impl.resource.AppPackagePreloadJob;
import com.alibaba.triver.preload.impl.worker.JSIWorkerCodePreloadJob;
import com.alibaba.triver.preload.impl.worker.JSIWorkerPreloadJob;
import com.alibaba.triver.preload.impl.worker.V8WorkerPreLoadJob;

public class PreloadInitializer {

    /**
     * Guards init so the registrations and the main-process preload run at most once per process;
     * it is set only after the whole body has run, so a call that throws before the end leaves it
     * false.
     */
    private static boolean isInit = false;


    /**
     * The context is used only to decide whether this is the main process; the registrations
     * happen in every process.
     */
    public static void init(Context context) {
        if (!isInit) {
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_CREATE, AppxPackagePreloadJob.class);
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CREATE_APP, V8WorkerPreLoadJob.class);
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CLOSE_APP, V8WorkerPreLoadJob.class);

            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_CREATE, JSIWorkerPreloadJob.class);
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CLOSE_APP, JSIWorkerPreloadJob.class);
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.AFTER_PAGE_LOADED, JSIWorkerPreloadJob.class);

            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CREATE_APP, JSIWorkerCodePreloadJob.class);

            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_DIED, ProcessPreloadAfterDiedJob.class);


            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_CREATE, BasicMiniAppRenderPreloadJob.class);
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CLOSE_APP, BasicMiniAppRenderPreloadJob.class);
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.AFTER_PAGE_LOADED, BasicMiniAppRenderPreloadJob.class);

            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_CREATE, JSIWorkerPreloadJob.class);
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CLOSE_APP, JSIWorkerPreloadJob.class);


            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PRELOAD_RESOURCE, AppResourcePreloadJob.class);
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CLOSE_APP, AppResourcePreloadJob.class);

            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_CREATE, AppPackagePreloadJob.class);

            // Optional job classes are resolved by name, so a build without that module throws
            // ClassNotFoundException, which is caught and printed; that job is then left
            // unregistered and init goes on with the next block.
            try {
                Class shopPreloadJob = Class.forName("com.alibaba.triver.triver_shop.preload.ShopRenderPreloadJob");
                PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_CREATE, shopPreloadJob);
                PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CLOSE_APP, shopPreloadJob);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }


            try {
                Class shopWorkerPreloadJob = Class.forName("com.alibaba.triver.triver_shop.preload.ShopWorkerPreloadJob");
                PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_CREATE, shopWorkerPreloadJob);
                PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CLOSE_APP, shopWorkerPreloadJob);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            // Same optional lookup as above, but a missing class is reported through RVLogger
            // rather than a printed stack trace.
            try{
                Class dataPrefetchPreloadJob = Class.forName("com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchJob");
                PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.DATA_PREFETCH, dataPrefetchPreloadJob);
            }catch (ClassNotFoundException e) {
                RVLogger.e("preload cloud", e.getMessage());
            }

            try{
                Class shopWeexPreloadJob = Class.forName("com.alibaba.triver.triver_shop.preload.ShopWeexViewPreloadJob");
                PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CREATE_ACTIVITY, shopWeexPreloadJob);

            }catch (ClassNotFoundException e) {
                RVLogger.e("preload", e.getMessage());
            }
            try {
                Class componentJsPreloadJob = Class.forName("com.alibaba.triver.triver_shop.preload.ComponentJsPreLoadJob");
                PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_CREATE, componentJsPreloadJob);
            } catch (ClassNotFoundException e) {
                RVLogger.e("preload", e.getMessage());
            }

            try{
                Class canalPreloadJob = Class.forName("com.alibaba.triver.cannal_engine.preload.CanalResourcePreloadJob");
                PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_CREATE, canalPreloadJob);
            }catch (ClassNotFoundException e) {
                RVLogger.e("preload", e.getMessage());
            }


            // Registered for every process, ahead of the main-process check.
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CREATE_ACTIVITY, TSRPreloadJob.class);
            // Only the main process triggers the process-created and resource preload extension
            // calls; other processes just keep the registrations for the scheduler to fire later.
            if (Triver.isMainProcess(context)) {
                ExtensionPoint.as(OnPreloadPoint.class).create().processCreatedPointPreload();
                ExtensionPoint.as(OnPreloadPoint.class).create().resourcePointPreload();
            }
            isInit = true;
        }
    }
}
