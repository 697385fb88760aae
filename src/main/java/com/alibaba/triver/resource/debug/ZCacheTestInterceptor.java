/*
 * Test step interceptor that replaces the app info after the setup step, using one parsed from a
 * bundled asset. The swap happens only when the app id equals a single hard-coded value; the info
 * is then marked as not original and the update mode is set to async. init stores the context that
 * after reads. Other app ids pass through untouched. before, after and onError all return false.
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

/**
 * Test interceptor that loads the app info of a fixed test app from the assets.
 */
public class ZCacheTestInterceptor implements StepInterceptor {
    private PrepareContext mPrepareContext;

    @Override
    public boolean before(PrepareStep step, PrepareController prepareController) {
        return false;
    }

    @Override
    public boolean after(PrepareStep step, PrepareController prepareController) {
        // Only the setup step is considered, so any app info loaded there is replaced.
        if (step.getType() == StepType.SETUP) {
            String appId = mPrepareContext.getAppId();
            // Only this exact id triggers the swap, and the asset name is built from the same id.
            if (appId.equals("3000000000000103")) {
                String content = IOUtils.readAsset(RVProxy.get(RVEnvironmentService.class).getResources(null), "3000000000000103.appinfo.json");
                AppModel appModel = JSON.parseObject(content, AppModel.class);
                mPrepareContext.setupAppInfo(appModel);
                mPrepareContext.setOriginHasAppInfo(false);
                mPrepareContext.updateMode = UpdateMode.ASYNC;
            }
        }
        return false;
    }

    @Override
    public void init(PrepareContext prepareContext, PrepareCallback callback) {
        mPrepareContext = prepareContext;
    }

    @Override
    public void onGetAppInfo(AppModel appInfoMode) {

    }

    @Override
    public boolean onError(PrepareException e, PrepareController prepareController) {
        return false;
    }
}
