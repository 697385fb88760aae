/*
 * Drives the launch prepare steps of a mini app on top of BasePrepareController, adding its own
 * step interceptors, reporting failures to the callback and building the launch entry info once
 * app info arrives. The constructor binds context and callback before installing interceptors.
 * moveToError runs the base handling and then calls prepareFail with the context's prepare data.
 * onGetAppInfo copies display fields from the AppInfoModel into an EntryInfo and stores it on the
 * context.
 */
package com.alibaba.triver.resource;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.prepare.PrepareStep;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.alibaba.ariver.resource.prepare.controller.BasePrepareController;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.resource.debug.LocalDebugInterceptor;
import com.alibaba.triver.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LaunchPrepareController extends BasePrepareController {
    private static final String TAG = "Ariver:LaunchPrepareController";
    private AtomicBoolean firstMoveToNext = new AtomicBoolean(true);
    private PrepareContext mPrepareContext;
    private static final String APP_INFO_EMPTY_URL = "https://errors.example/p/s/tinyapperror/?appId=%s&errorCode=%d";
    private static final int DEBUG_ERROR_CODE = 50002;
    private static final int NORMAL_ERROR_CODE = 1001;

    public LaunchPrepareController(PrepareContext prepareContext, PrepareCallback callback) {
        bindContext(prepareContext, callback);
        this.mPrepareContext = prepareContext;
        // Interceptor order: AppPrepareChecker always comes first, TriverTinyCheckAppXInterceptor
        // is added unless the remote switch is on, and LocalDebugInterceptor follows only in debug
        // APK builds.
        List<StepInterceptor> interceptors = new ArrayList<>();
        interceptors.add(new AppPrepareChecker());
        //当该OR设置为true时，就不要进行appx的合法性检查了
        if (!CommonUtils.closeAppxForceUndate()) {
            interceptors.add(new TriverTinyCheckAppXInterceptor());
        }
        if (CommonUtils.isApkDebug()) {
            interceptors.add(new LocalDebugInterceptor());
        }
        setInterceptors(interceptors);
    }

    /**
     * Exposes the step the base controller is running now, which may be null if none has started.
     */
    public PrepareStep getCurrentPrepareStep(){
        return currentExecutingStep;
    }

    @Override
    public void moveToError(PrepareException prepareException) {
        super.moveToError(prepareException);

        // The base error handling runs first; the callback is told only if one was bound.
        if (callback != null) {
            callback.prepareFail(context.getPrepareData(), prepareException);
        }
    }

    @Override
    public void onGetAppInfo(@NonNull AppModel appModel) {
        super.onGetAppInfo(appModel);
        // Without an AppInfoModel the entry info is left as it was after the base handling.
        if (appModel.getAppInfoModel() == null) {
            return;
        }

        // Reuses any entry info already on the prepare context and fills in a new one otherwise.
        EntryInfo entryInfo = mPrepareContext.getEntryInfo();
        if (entryInfo == null) {
            entryInfo = new EntryInfo();
        }
        // The alias is preferred; an empty or null alias falls back to the app name.
        if (!TextUtils.isEmpty(appModel.getAppInfoModel().getAlias())) {
            entryInfo.title = appModel.getAppInfoModel().getAlias();
        } else {
            entryInfo.title = appModel.getAppInfoModel().getName();
        }
        entryInfo.iconUrl = appModel.getAppInfoModel().getLogo();
        entryInfo.slogan = appModel.getAppInfoModel().getDesc();
        if (entryInfo.extraInfo == null) {
            entryInfo.extraInfo = new JSONObject();
        }
        if (appModel.getExtendInfos() != null) {
            // Clones are stored, so later edits to extraInfo do not change the AppModel's own
            // extendInfo map; appLoadingConfig is also copied out to the top level when present.
            entryInfo.extraInfo.put("extendInfo", appModel.getExtendInfos().clone());
            JSONObject appLoadingConfig = appModel.getExtendInfos().getJSONObject("appLoadingConfig");
            if (appLoadingConfig != null) {
                entryInfo.extraInfo.put("appLoadingConfig", appLoadingConfig.clone());
            }
        } else {
            // With no extend infos an explicit null is stored, replacing any earlier "extendInfo"
            // value.
            entryInfo.extraInfo.put("extendInfo", null);
        }

        // Written back through the controller's context, so a newly made EntryInfo is attached as
        // well.
        context.setEntryInfo(entryInfo);
    }
}
