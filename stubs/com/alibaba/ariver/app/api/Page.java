// Stand-in for the Ariver page contract: one page of a running mini-app, its app and url.
package com.alibaba.ariver.app.api;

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
}
