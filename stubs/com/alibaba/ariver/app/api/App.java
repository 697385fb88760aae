// Stand-in for the Ariver mini-app contract: one running app, its id, the context it runs in and its pages.
package com.alibaba.ariver.app.api;

public interface App {

    String getAppId();

    AppContext getAppContext();

    Page getActivePage();
}
