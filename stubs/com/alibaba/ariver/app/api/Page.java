// Stand-in for the Ariver page contract: one page of a running mini-app, its app, url and params, the data attached to it by type, and its render.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.Node;

public interface Page extends Node {

    /** Goes back in the page (its own history first, then its app's page stack); true when handled. */
    boolean backPressed();

    /** Where the page is shown. */
    PageContext getPageContext();

    /** The app the page belongs to. */
    default App getApp() {
        return null;
    }

    /** The page's url. */
    default String getPageURI() {
        return null;
    }

    @Override
    default Node getParentNode() {
        return getApp();
    }

    /** The parameters the page was opened with. */
    default Bundle getStartParams() {
        return getApp() != null ? getApp().getStartParams() : null;
    }

    default Bundle getSceneParams() {
        return getApp() != null ? getApp().getSceneParams() : null;
    }

    <T> T getData(Class<T> clazz);

    <T> void setData(Class<T> clazz, T data);

    /** Whether the page's content has loaded. */
    boolean isPageLoaded();

    /** What shows the page; null while no renderer runs it. */
    default Render getRender() {
        return null;
    }

    /** Closes the page. */
    void exit(boolean withAnimation);

    /** Shows the page again (it was behind another). */
    void show(Bundle params);

    /** Drops the page for good. */
    void destroy();
}
