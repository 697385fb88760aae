// Stand-in for the Ariver mini-app contract: one running app, its id, start params, version, the context it runs in, its pages and the data attached to it by type.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

public interface App {

    String getAppId();

    /** The parameters the app was started with. */
    Bundle getStartParams();

    String getAppVersion();

    AppContext getAppContext();

    Page getActivePage();

    /** The data of the given type attached to the app; null when none is. */
    <T> T getData(Class<T> clazz);

    <T> void setData(Class<T> clazz, T data);
}
