/*
 * Adds launch monitoring around plugin package parsing. Before parsing it decides whether
 * signatures are verified and reports a "packageLoadStart" point. It then reports
 * "packageLoadFinish" with status 1 on success, or with status 0 plus the error code and message
 * on verification failure. Each report carries the plugin's appId, versions and the resource
 * context's start params, is sent only when a plugin model exists, and logs and swallows its own
 * exceptions. Every override calls the base hook first.
 */
package com.alibaba.triver.resource;

import android.support.annotation.NonNull;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.content.PluginResourcePackage;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.ariver.resource.parser.ParseFailedException;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;

public class TriverPluginResourcePackage extends PluginResourcePackage {
    private final static String TAG = "TriverPluginResourcePac";

    /**
     * Kept for the reports below; both may be null in principle, and each use checks them first.
     */
    private ResourceContext mResourceContext;
    private PluginModel mPluginModel;

    public TriverPluginResourcePackage(@NonNull PluginModel pluginModel, @NonNull ResourceContext resourceContext) {
        super(pluginModel, resourceContext);
        mResourceContext = resourceContext;
        mPluginModel = pluginModel;
    }

    @Override
    protected void beforeParsePackage(ParseContext parseContext) {
        super.beforeParsePackage(parseContext);

        // Verification is on only when the registered plugin resource manager is a
        // BasicPluginResourceManager.
        RVPluginResourceManager resourceManager = RVProxy.get(RVPluginResourceManager.class);
        // 是否需要 sign
        parseContext.needVerify = resourceManager instanceof BasicPluginResourceManager;

        // The start report is sent only after the base hook and the verify decision have run.
        try {
            if (mPluginModel != null) {
                TriverLaunchPointer pointer = TriverLaunchPointer.build()
                        .setAppId(mPluginModel.getAppId())
                        .setVersion(mPluginModel.getVersion())
                        .setDeveloperVersion(mPluginModel.getDeveloperVersion())
                        .setStartParams(mResourceContext != null ? mResourceContext.getStartParams() : null)
                        .setStage("packageLoadStart")
                        .setStatus(1.0)
                        .create();
                RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(pointer);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    @Override
    protected void onParsePackageSuccess(ParseContext parseContext) {
        super.onParsePackageSuccess(parseContext);

        try {
            if (mPluginModel != null) {
                TriverLaunchPointer pointer = TriverLaunchPointer.build()
                        .setAppId(mPluginModel.getAppId())
                        .setVersion(mPluginModel.getVersion())
                        .setStartParams(mResourceContext != null ? mResourceContext.getStartParams() : null)
                        .setDeveloperVersion(mPluginModel.getDeveloperVersion())
                        .setStage("packageLoadFinish")
                        .setStatus(1.0)
                        .create();
                RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(pointer);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    @Override
    protected void onVerifyError(ParseFailedException e) {
        super.onVerifyError(e);

        try {
            if (mPluginModel != null) {
                String code = null;
                String msg = null;
                // A null exception still produces a failure report, with null code and message.
                if(e != null){
                    code = String.valueOf(e.getCode());
                    msg = e.getMessage();
                }

                TriverLaunchPointer pointer = TriverLaunchPointer.build()
                        .setAppId(mPluginModel.getAppId())
                        .setVersion(mPluginModel.getVersion())
                        .setStartParams(mResourceContext != null ? mResourceContext.getStartParams() : null)
                        .setDeveloperVersion(mPluginModel.getDeveloperVersion())
                        .setStage("packageLoadFinish")
                        .setStatus(0.0)
                        .setErrorCode(code)
                        .setErrorMsg(msg)
                        .create();
                RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(pointer);
            }
        } catch (Exception se) {
            RVLogger.e(TAG, se);
        }
    }

}
