/*
 * Wraps the AppX minimum-version check and its update callbacks with launch monitoring.
 * checkAppxMinVersion marks appxCheckStart, runs the superclass check, and marks appxCheckFinish
 * only when the check passes. A false result reports no finish here; onUpdateSuccess and
 * onUpdateFail each report one, with status 1.0 and 0.0 respectively. init must run before the
 * update callbacks because they read the context it stores. Without that context the callbacks
 * skip reporting and only forward to the superclass.
 */
package com.alibaba.triver.resource;

import com.alibaba.ariver.integration.resource.interceptor.TinyCheckAppXInterceptor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.utils.CommonUtils;

public class TriverTinyCheckAppXInterceptor extends TinyCheckAppXInterceptor {
    /**
     * Set by init and read by the update callbacks; null before init runs.
     */
    private PrepareContext prepareContext;

    @Override
    public boolean checkAppxMinVersion(PrepareContext prepareContext) {
        // A null context returns false without reporting anything.
        if (prepareContext == null) {
            return false;
        }
        // Main monitor data comes from the scene params and may be null, so points are added only
        // when it is present.
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getMainMonitorData(prepareContext.getSceneParams());
        if (launchMonitorData != null) {
            launchMonitorData.addPoint("appxCheckStart");
        }
        TriverLaunchPointer pointer = TriverLaunchPointer.build()
                .setAppId(prepareContext.getAppId())
                .setStartParams(prepareContext.getStartParams())
                .setStage("appxCheckStart")
                .setStatus(1.0)
                .create();
        RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(pointer);
        // The superclass decides the result. Only a true result commits a finish pointer here.
        boolean result = super.checkAppxMinVersion(prepareContext);
        if (result) {
            if (launchMonitorData != null) {
                launchMonitorData.addPoint("appxCheckFinish");
            }
            TriverLaunchPointer pointer2 = TriverLaunchPointer.build()
                    .setAppId(prepareContext.getAppId())
                    .setStage("appxCheckFinish")
                    .setStartParams(prepareContext.getStartParams())
                    .setStatus(1.0)
                    .create();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(pointer2);
        }
        return result;
    }

    @Override
    public void init(PrepareContext prepareContext, PrepareCallback callback) {
        super.init(prepareContext, callback);
        this.prepareContext = prepareContext;
    }

    @Override
    public void onUpdateFail(boolean success) {
        // Reports a failed finish with error code 7 and status 0.0 whatever the success argument
        // is.
        if (prepareContext != null) {
            LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getMainMonitorData(prepareContext.getSceneParams());
            if (launchMonitorData != null) {
                launchMonitorData.addPoint("appxCheckFinish");
            }
            TriverLaunchPointer pointer = TriverLaunchPointer.build()
                    .setAppId(prepareContext.getAppId())
                    .setStage("appxCheckFinish")
                    .setStatus(0.0)
                    .setStartParams(prepareContext.getStartParams())
                    .setErrorCode("7")
                    .setErrorMsg("appx check failed")
                    .create();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(pointer);
        }
        // When closeAppxForceUndateError() is true, superclass failure handling runs only for
        // success false. For example, onUpdateFail(true) then reports the failure but does not
        // call super. Otherwise super.onUpdateFail(false) runs for either argument.
        if (CommonUtils.closeAppxForceUndateError()) {
            if (!success) {
                super.onUpdateFail(false);
            }
        } else {
            super.onUpdateFail(false);
        }
    }

    @Override
    public void onUpdateSuccess(boolean success) {
        if (prepareContext != null) {
            LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getMainMonitorData(prepareContext.getSceneParams());
            if (launchMonitorData != null) {
                launchMonitorData.addPoint("appxCheckFinish");
            }
            TriverLaunchPointer pointer = TriverLaunchPointer.build()
                    .setAppId(prepareContext.getAppId())
                    .setStartParams(prepareContext.getStartParams())
                    .setStage("appxCheckFinish")
                    .setStatus(1.0)
                    .create();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(pointer);
        }
        // Reports the successful finish first, then forwards the argument unchanged.
        super.onUpdateSuccess(success);
    }
}
