// Stand-in for the Ariver default bridge-call origin: the calling node's activity (the one given, else the app's screen), its app id and application context; events go to the app engine's render side.
package com.alibaba.ariver.engine.common.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSONObject;

public class DefaultApiContext implements ApiContext {

    private final Node mNode;
    private final Activity mActivity;
    private final String mSource;

    public DefaultApiContext(Node node, Activity activity, String source) {
        mNode = node;
        mActivity = activity;
        mSource = source;
    }

    public String getSource() {
        return mSource;
    }

    public App getApp() {
        if (mNode instanceof App) {
            return (App) mNode;
        }
        return mNode instanceof Page ? ((Page) mNode).getApp() : null;
    }

    @Override
    public Activity getActivity() {
        if (mActivity != null) {
            return mActivity;
        }
        App app = getApp();
        if (app != null && app.getAppContext() != null && app.getAppContext().getContext() instanceof Activity) {
            return (Activity) app.getAppContext().getContext();
        }
        return null;
    }

    @Override
    public String getAppId() {
        App app = getApp();
        return app != null ? app.getAppId() : null;
    }

    @Override
    public Context getAppContext() {
        RVEnvironmentService environment = RVProxy.get(RVEnvironmentService.class);
        if (environment != null) {
            return environment.getApplicationContext();
        }
        Activity activity = getActivity();
        return activity != null ? activity.getApplicationContext() : null;
    }

    @Override
    public void sendEvent(String event, JSONObject data, SendToRenderCallback callback) {
        App app = getApp();
        if (app != null && app.getEngineProxy() != null) {
            app.getEngineProxy().getBridge().sendToRender(event, data, callback);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getAppContext().startActivity(intent);
        }
    }
}
