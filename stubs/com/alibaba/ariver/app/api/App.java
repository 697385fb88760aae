// Stand-in for the Ariver mini-app contract: one running app, its id, start token and params, version, the context it runs in, its engine, its stack of pages (pushed, popped, relaunched) and the data attached to it by type.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;

public interface App extends Node {

    String getAppId();

    /** The token the app was started with (its RVAppRecord's). */
    long getStartToken();

    /** The parameters the app was started with. */
    Bundle getStartParams();

    /** The parameters of the scene it was started from. */
    Bundle getSceneParams();

    String getAppVersion();

    AppContext getAppContext();

    /** The engine that runs the app's code; its bridge takes the pages' calls. */
    RVEngine getEngineProxy();

    Page getActivePage();

    /** The data of the given type attached to the app; null when none is. */
    <T> T getData(Class<T> clazz);

    <T> void setData(Class<T> clazz, T data);

    /** The pages of the app, bottom first. */
    int getChildCount();

    int getAlivePageCount();

    Page getPageByIndex(int index);

    /** The page's place in the stack; -1 when it is not the app's. */
    int getIndexOfChild(Page page);

    /** Whether only the first page is open. */
    boolean isFirstPage();

    /** Takes the page out of the app's stack. */
    void removeChild(Page page);

    /** Opens a page of the app at the url, on top of the others. */
    void pushPage(String url, Bundle startParams, Bundle sceneParams);

    /** Closes the top page (the app, when it is the last). */
    void popPage(JSONObject data);

    /** Closes pages back to the index (from the top when negative). */
    void popTo(int index, boolean withAnimation, JSONObject data);

    /** Closes every page and opens the url as the only one. */
    void relaunchToUrl(String url, Bundle startParams, Bundle sceneParams);

    /** Starts the app anew from its start url. */
    void restartFromServer(Bundle startParams);

    /** Goes back in the active page; true when handled. */
    boolean backPressed();

    /** Ends the app. */
    void exit();
}
