/*
 * Extends the main resource package so that each parse phase also reports to the launch monitor.
 * beforeParsePackage sends a packageLoadStart pointer, and onParsePackageSuccess sends a
 * packageLoadFinish pointer, both with status 1.0. onVerifyError sends a failed package pointer
 * and then a packageLoadFinish pointer with status 0.0 that carries the exception's code and
 * message. Each hook calls the superclass first, reads version, developer version and template id
 * from the app model, and commits a TriverLaunchPointer through the monitor proxy. Errors while
 * reporting are caught and logged as warnings, so monitoring cannot interrupt parsing. The
 * constructor captures the app and resource context once, and all hooks share them.
 */
package com.alibaba.triver.resource;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.content.MainResourcePackage;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.ariver.resource.parser.ParseFailedException;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;

/**
 * Triver main resource package that reports package loading to the launch monitor.
 */
public class TriverResourcePackage extends MainResourcePackage {
    private static final String TAG = "TriverResourcePackage";
    /**
     * App taken from the resource context. It stays null when the context is null, and the hooks
     * then skip adding sub monitor points.
     */
    private App mApp;
    /**
     * Kept so start params can be read at report time. When it is null, pointers carry null start
     * params.
     */
    private ResourceContext mResourceContext;

    public TriverResourcePackage(ResourceContext resourceContext) {
        super(resourceContext);
        this.mResourceContext = resourceContext;
        // The null check lets a package be built without a context; only the app lookup is
        // skipped.
        if (resourceContext != null) {
            this.mApp = resourceContext.getApp();
        }
    }

    @Override
    protected void beforeParsePackage(ParseContext parseContext) {
        // The superclass runs first. The needVerify assignment right after replaces any value it
        // set, so verification depends only on the resource manager type check.
        super.beforeParsePackage(parseContext);
        //verify only when the default resource manager is the basic resource manager
        parseContext.needVerify = RVProxy.get(RVResourceManager.class) instanceof BasicResourceManager;
        try {
            // All three fields stay null without an app model. A template id is read only when a
            // template config exists; an app with no template reports templateId null.
            AppModel appModel = getAppModel();
            String version = null;
            String developerVersion = null;
            String templateId = null;
            if (appModel != null) {
                version = appModel.getAppVersion();
                developerVersion = appModel.getAppInfoModel().getDeveloperVersion();
                if (appModel.getAppInfoModel().getTemplateConfig() != null)
                    templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
            }
            // Status 1.0 marks a normal stage; the failure path in onVerifyError uses 0.0.
            TriverLaunchPointer pointer = TriverLaunchPointer.build()
                    .setAppId(this.appId()).setVersion(version).setDeveloperVersion(developerVersion)
                    .setTemplateId(templateId).setStartParams(mResourceContext != null ? mResourceContext.getStartParams() : null)
                    .setStage("packageLoadStart")
                    .setStatus(1.0)
                    .create();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(pointer);

            // Sub monitor points need an app, so a package built without a context only commits
            // the pointer.
            if (mApp != null) {
                LaunchMonitorData monitorData = LaunchMonitorUtils.getSubMonitorData(mApp);
                if (monitorData != null) {
                    monitorData.addPoint("packageLoadStart");
                }
            }
        } catch (Exception e) {
            // Any exception from reading the model or committing the pointer is only logged.
            // Parsing continues as if reporting had succeeded.
            RVLogger.w(TAG, e.getMessage());
        }
    }

    @Override
    protected void onParsePackageSuccess(ParseContext parseContext) {
        super.onParsePackageSuccess(parseContext);
        try {
            AppModel appModel = getAppModel();
            String version = null;
            String developerVersion = null;
            String templateId = null;
            if (appModel != null) {
                version = appModel.getAppVersion();
                developerVersion = appModel.getAppInfoModel().getDeveloperVersion();
                if (appModel.getAppInfoModel().getTemplateConfig() != null)
                    templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
            }
            // Carries the same fields as the start pointer and differs only in the stage name.
            // Start and finish can therefore be matched by app id and version.
            TriverLaunchPointer pointer = TriverLaunchPointer.build()
                    .setAppId(this.appId()).setVersion(version).setStartParams(mResourceContext != null ? mResourceContext.getStartParams() : null)
                    .setDeveloperVersion(developerVersion).setTemplateId(templateId)
                    .setStage("packageLoadFinish")
                    .setStatus(1.0)
                    .create();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(pointer);

            if (mApp != null) {
                LaunchMonitorData monitorData = LaunchMonitorUtils.getSubMonitorData(mApp);
                if (monitorData != null) {
                    monitorData.addPoint("packageLoadFinish");
                }
            }
        } catch (Exception e) {
            RVLogger.w(TAG, e.getMessage());
        }
    }

    @Override
    protected void onVerifyError(ParseFailedException e) {
        // Failure is reported twice: first as a package stage pointer without start params, then
        // as a packageLoadFinish pointer that carries the error. No sub monitor point is added on
        // this path.
        super.onVerifyError(e);
        try {
            AppModel appModel = getAppModel();
            String version = null;
            String developerVersion = null;
            String templateId = null;
            if (appModel != null) {
                version = appModel.getAppVersion();
                developerVersion = appModel.getAppInfoModel().getDeveloperVersion();
                if (appModel.getAppInfoModel().getTemplateConfig() != null)
                    templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
            }
            TriverLaunchPointer pointer = TriverLaunchPointer.build()
                    .setAppId(this.appId()).setVersion(version)
                    .setDeveloperVersion(developerVersion).setTemplateId(templateId)
                    .setStage("package")
                    .setStatus(0.0)
                    .create();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(pointer);

            // Code and message stay null when no exception is passed. For example, a getCode() of
            // 3 becomes the string "3".
            String code = null;
            String msg = null;
            if (e != null) {
                code = String.valueOf(e.getCode());
                msg = e.getMessage();
            }
            // Marks the failed end of package loading with status 0.0, mirroring the success
            // pointer's stage name.
            TriverLaunchPointer pointer2 = TriverLaunchPointer.build()
                    .setAppId(this.appId()).setVersion(version)
                    .setDeveloperVersion(developerVersion).setTemplateId(templateId)
                    .setStartParams(mResourceContext != null ? mResourceContext.getStartParams() : null)
                    .setStage("packageLoadFinish")
                    .setStatus(0.0)
                    .setErrorCode(code).setErrorMsg(msg)
                    .create();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(pointer2);
        } catch (Exception ex) {
            RVLogger.w(TAG, ex.getMessage());
        }
    }

    /**
     * Only delegates; the sync flag is passed on unchanged.
     */
    @Override
    public void setup(boolean sync) {
        super.setup(sync);
    }
}
