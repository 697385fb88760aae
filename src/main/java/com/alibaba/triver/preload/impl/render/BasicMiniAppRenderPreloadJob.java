/*
 * Render preload job for the basic mini-app renderer, built on WVRenderPreLoadJob. preLoad gives a
 * session id, checks the native switch, the sub-process setting and a dedicated switch, and only
 * then lets the parent prepare the WebView. It wraps the parent's RenderPreloadResource in a
 * BasicMiniAppRenderPreloadResource and records timing. getAppxJsResource serves the Appx script
 * from the package, falling back to a bundled asset.
 */
package com.alibaba.triver.preload.impl.render;

import android.content.Context;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.content.ResourceQuery;
import com.alibaba.ariver.resource.content.AppxResourcePackage;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.preload.annotation.RunningAfterAppxJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.utils.NativeSwitchController;
import com.alibaba.triver.trace.RemoteLogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class BasicMiniAppRenderPreloadJob extends WVRenderPreLoadJob {


    @Override
    @RunningAfterAppxJob(true)
    public BasicMiniAppRenderPreloadResource preLoad(Map<String, Object> params, PreloadScheduler.PointType pointType) {
        // The static counter goes up on every call, even when a check below then returns null;
        // counter 3 gives "RenderPreload_3" and leaves it at 4.
        sessionId = "RenderPreload_" + (WVRenderPreLoadJob.preLoadSession++);
        // 不用预启也不用初始化WebView
        try {
            // An exception while reading the native switches is only logged, and the job carries
            // on to the checks below.
            if (NativeSwitchController.isEnableNative() && !NativeSwitchController.enableRenderPreload()) {
                return null;
            }
        } catch (Throwable e) {
            RVLogger.e("Render预启失败：" + e.getMessage());
        }

        // 先判断控制逻辑再做初始化
        // 配置项控制，非主进程无法执行预渲染
        if (!isMainProcess() && !TROrangeController.subProcessEnableRenderWorkerPreload()) {
            return null;
        }

        // 专门开关控制
        if (!TROrangeController.enableBasicRenderPreload()) {
            return null;
        }
        RemoteLogUtils.eventLog("Triver/Preload", "RENDER_PRELOAD_START", sessionId, null);
        setStartTime(System.currentTimeMillis());
        // Start time is set before the parent call and end time only on success, so getCostTime
        // covers the parent's WebView preparation.
        RenderPreloadResource resource = super.preLoad(params, pointType);
        if (resource != null) {
            // The basic resource copies the WebView, page id, Appx deploy version and session id
            // from the parent's resource; the template version is not copied.
            BasicMiniAppRenderPreloadResource basicRenderPreloadResource = new BasicMiniAppRenderPreloadResource(resource.getWebView(), resource.getPageId());
            basicRenderPreloadResource.setAppxDepolyVersion(resource.getAppxDepolyVersion());
            basicRenderPreloadResource.setSessionId(resource.getSessionId());
            setEndTime(System.currentTimeMillis());
            onSuccess(getCostTime(), sessionId);
            return basicRenderPreloadResource;
        }
        return null;
    }


    @Override
    public String getRenderType() {
        return "BasicRender";
    }

    @Override
    public String getJobName() {
        return "BasicMiniAppRenderPreloadJob";
    }

    @Override
    public InputStream getAppxJsResource(String path, AppxResourcePackage appxResourcePackage) {
        // The stream comes from the Appx package when it has the path. Otherwise, or with no
        // package, the bundled asset af-appx.min.js is opened. It returns null when neither is
        // available.
        Resource resource = null;
        if (appxResourcePackage != null) {
            resource = appxResourcePackage.get(new ResourceQuery(path));
        }
        InputStream localResult = null;
        if (resource != null) {
            localResult = resource.getStream();
        }
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        if (localResult == null && context != null) {
            try {
                localResult = context.getResources().getAssets().open("af-appx.min.js");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return localResult;
    }
}
