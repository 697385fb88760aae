// Stand-in for the Ariver app node: one running mini-app, its id, start token and params, the context it runs in, its engine (whose bridge hands its pages' calls to the registered extensions), its stack of pages (the top one active) and the data its extensions attach to it by type.
package com.alibaba.ariver.app;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppNode implements App {

    private final long mStartToken;
    private final String mAppId;
    private final Bundle mStartParams;
    private final Bundle mSceneParams;
    private final Map<Class<?>, Object> mData = new ConcurrentHashMap<>();
    private final NativeBridge mBridge = new NativeBridge();
    private final RVEngine mEngine = () -> mBridge;
    private AppContext mAppContext;
    private final List<Page> mPages = new CopyOnWriteArrayList<>();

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
        return mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
    }

    /** Puts the page on top of the stack, where it is active. */
    public void setActivePage(Page page) {
        mPages.remove(page);
        mPages.add(page);
    }

    @Override
    public void removeChild(Page page) {
        mPages.remove(page);
    }

    @Override
    public int getChildCount() {
        return mPages.size();
    }

    @Override
    public int getAlivePageCount() {
        return mPages.size();
    }

    @Override
    public Page getPageByIndex(int index) {
        return index >= 0 && index < mPages.size() ? mPages.get(index) : null;
    }

    @Override
    public int getIndexOfChild(Page page) {
        return mPages.indexOf(page);
    }

    @Override
    public boolean isFirstPage() {
        return mPages.size() <= 1;
    }

    /** The new page is shown in the screen of the page below it. */
    @Override
    public void pushPage(String url, Bundle startParams, Bundle sceneParams) {
        Page top = getActivePage();
        PageNode page = new PageNode(this, url);
        page.setPageContext(top != null ? top.getPageContext() : null);
        setActivePage(page);
    }

    @Override
    public void popPage(JSONObject data) {
        if (mPages.size() <= 1) {
            exit();
        } else {
            mPages.remove(mPages.size() - 1);
        }
    }

    @Override
    public void popTo(int index, boolean withAnimation, JSONObject data) {
        int target = index < 0 ? mPages.size() - 1 + index : index;
        while (mPages.size() > Math.max(target + 1, 1)) {
            mPages.remove(mPages.size() - 1);
        }
    }

    @Override
    public void relaunchToUrl(String url, Bundle startParams, Bundle sceneParams) {
        Page top = getActivePage();
        PageNode page = new PageNode(this, url);
        page.setPageContext(top != null ? top.getPageContext() : null);
        mPages.clear();
        mPages.add(page);
    }

    /** Opens the start page (the start params' "page", else the start url) as the only one. */
    @Override
    public void restartFromServer(Bundle startParams) {
        String page = startParams != null ? startParams.getString("page") : null;
        relaunchToUrl(page != null ? page : (startParams != null ? startParams.getString("ori_url") : null), startParams, mSceneParams);
    }

    @Override
    public boolean backPressed() {
        Page page = getActivePage();
        return page != null && page.backPressed();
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
    @Override
    public void exit() {
        if (mAppContext != null && mAppContext.getContext() instanceof Activity) {
            ((Activity) mAppContext.getContext()).finish();
        }
    }
}
