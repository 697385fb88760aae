/*
 * Step interceptor for debug builds that swaps in mock app info once the setup step finishes. The
 * mock info is built from a bundled JSON asset, and its package URL is pointed at the debug
 * download URL. init must run first: it stores the context and reads debugInfo from the scene
 * params. after acts only when that lookup found debugInfo. before, after and onError all return
 * false, and onGetAppInfo does nothing.
 */
package com.alibaba.triver.resource.debug;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.prepare.PrepareStep;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.alibaba.ariver.resource.api.prepare.StepType;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.fastjson.JSON;
import com.alibaba.triver.utils.CommonUtils;

/**
 * Debug interceptor that replaces the app info with a mock one pointing at the debug package.
 */
public class LocalDebugInterceptor implements StepInterceptor {
    private PrepareContext mPrepareContext;
    /**
     * Null unless init found debugInfo in a debug build. While it is null, after does nothing.
     */
    private DebugInfo mDebugInfo;

    @Override
    public boolean before(PrepareStep step, PrepareController prepareController) {
        return false;
    }

    @Override
    public boolean after(PrepareStep step, PrepareController prepareController) {
        // Acts only after the setup step, so any app info set during setup is replaced.
        if (step.getType() == StepType.SETUP && mDebugInfo != null) {
            String appId = mPrepareContext.getAppId();
            String appInfoJson = IOUtils.readAsset(RVProxy.get(RVEnvironmentService.class).getResources(null), "triver.mock.appinfo.json");
            String url = mDebugInfo.getDownloadUrl();
            // The <id> placeholder in the asset is replaced with the real app id before the JSON
            // is parsed.
            appInfoJson = appInfoJson.replace("<id>", appId);
            AppModel appModel = JSON.parseObject(appInfoJson, AppModel.class);
            appModel.getAppInfoModel().setPackageUrl(url);
            mPrepareContext.setupAppInfo(appModel);
            // Marks the app info as not original, switches to async update mode, and flags the
            // files for deletion when the app exits.
            mPrepareContext.setOriginHasAppInfo(false);
            mPrepareContext.updateMode = UpdateMode.ASYNC;
            mPrepareContext.getSceneParams().putBoolean("deleteFileWhenExit", true);
        }
        return false;
    }

    @Override
    public void init(PrepareContext prepareContext, PrepareCallback callback) {
        mPrepareContext = prepareContext;
        //only takes effect in a debug apk when the scene params carry debugInfo
        if (CommonUtils.isApkDebug() && mPrepareContext.getSceneParams() != null) {
            mDebugInfo = (DebugInfo) mPrepareContext.getSceneParams().getSerializable("debugInfo");
        }
    }

    @Override
    public void onGetAppInfo(AppModel appInfoMode) {

    }

    @Override
    public boolean onError(PrepareException e, PrepareController prepareController) {
        return false;
    }
}
