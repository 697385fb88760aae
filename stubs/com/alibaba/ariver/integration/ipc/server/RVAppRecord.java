// Stand-in for the Ariver host's record of one started mini-app: its start token, id, params, package model (its id until the package info is known), its app config (no package is loaded here: its one page is the page it starts on, else its start url) and the App that runs it; finishClient closes the app's screen and drops the record.
package com.alibaba.ariver.integration.ipc.server;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.Collections;

public class RVAppRecord {

    private final long mStartToken;
    private final String mAppId;
    private final Bundle mStartParams;
    private final Bundle mSceneParams;
    private final AppNode mApp;

    public RVAppRecord(long startToken, String appId, Bundle startParams, Bundle sceneParams) {
        mStartToken = startToken;
        mAppId = appId;
        mStartParams = startParams;
        mSceneParams = sceneParams;
        mApp = new AppNode(startToken, appId, startParams, sceneParams);
        AppModel appModel = new AppModel();
        appModel.setAppId(appId);
        mApp.setData(AppModel.class, appModel);
        AppConfigModel appConfig = new AppConfigModel();
        appConfig.setPages(Collections.singletonList(startParams.getString("page", startParams.getString("ori_url"))));
        mApp.setData(AppConfigModel.class, appConfig);
    }

    public long getStartToken() {
        return mStartToken;
    }

    public String getAppId() {
        return mAppId;
    }

    public Bundle getStartParams() {
        return mStartParams;
    }

    public Bundle getSceneParams() {
        return mSceneParams;
    }

    /** The app's package model: its id from the start, the rest once its package info is known. */
    public AppModel getAppModel() {
        return mApp.getData(AppModel.class);
    }

    public AppNode getApp() {
        return mApp;
    }

    public void finishClient() {
        if (mApp.getAppContext() != null && mApp.getAppContext().getContext() instanceof Activity) {
            ((Activity) mApp.getAppContext().getContext()).finish();
        }
        RVMain.removeAppRecord(mStartToken);
    }
}
