// Stand-in for the Ariver mini-app contract: one running app, its id, start token and params, version, the context it runs in, its engine, its pages and the data attached to it by type.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.kernel.api.node.Node;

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
}
