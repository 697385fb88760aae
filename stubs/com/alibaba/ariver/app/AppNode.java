// Stand-in for the Ariver app node: one running mini-app, its id, start token and params, the context it runs in, its engine (whose bridge hands its pages' calls to the registered extensions), its active page and the data its extensions attach to it by type.
package com.alibaba.ariver.app;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppNode implements App {

    private final long mStartToken;
    private final String mAppId;
    private final Bundle mStartParams;
    private final Bundle mSceneParams;
    private final Map<Class<?>, Object> mData = new ConcurrentHashMap<>();
    private final NativeBridge mBridge = new NativeBridge();
    private final RVEngine mEngine = () -> mBridge;
    private AppContext mAppContext;
    private Page mActivePage;

    public AppNode(String appId, Bundle startParams) {
        this(0, appId, startParams, new Bundle());
    }

    public AppNode(long startToken, String appId, Bundle startParams, Bundle sceneParams) {
        mStartToken = startToken;
        mAppId = appId;
        mStartParams = startParams;
        mSceneParams = sceneParams;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public long getStartToken() {
        return mStartToken;
    }

    @Override
    public Bundle getStartParams() {
        return mStartParams;
    }

    @Override
    public Bundle getSceneParams() {
        return mSceneParams;
    }

    /** The version of the app's package, from its AppModel; null before one is attached. */
    @Override
    public String getAppVersion() {
        AppModel appModel = getData(AppModel.class);
        return appModel != null ? appModel.getAppVersion() : null;
    }

    @Override
    public AppContext getAppContext() {
        return mAppContext;
    }

    public void setAppContext(AppContext appContext) {
        mAppContext = appContext;
    }

    @Override
    public RVEngine getEngineProxy() {
        return mEngine;
    }

    @Override
    public Page getActivePage() {
        return mActivePage;
    }

    public void setActivePage(Page page) {
        mActivePage = page;
    }

    @Override
    public <T> T getData(Class<T> clazz) {
        return clazz.cast(mData.get(clazz));
    }

    @Override
    public <T> void setData(Class<T> clazz, T data) {
        if (data == null) {
            mData.remove(clazz);
        } else {
            mData.put(clazz, data);
        }
    }

    /** Ends the app: its screen is finished. */
    public void exit() {
        if (mAppContext != null && mAppContext.getContext() instanceof Activity) {
            ((Activity) mAppContext.getContext()).finish();
        }
    }
}
