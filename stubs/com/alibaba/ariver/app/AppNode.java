// Stand-in for the Ariver app node: one running mini-app, its id, start params, the context it runs in, its active page and the data its extensions attach to it by type.
package com.alibaba.ariver.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppNode implements App {

    private final String mAppId;
    private final Bundle mStartParams;
    private final Map<Class<?>, Object> mData = new ConcurrentHashMap<>();
    private AppContext mAppContext;
    private Page mActivePage;

    public AppNode(String appId, Bundle startParams) {
        mAppId = appId;
        mStartParams = startParams;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public Bundle getStartParams() {
        return mStartParams;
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
}
