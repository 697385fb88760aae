// Stand-in for the Ariver page contract: one page of a running mini-app.
package com.alibaba.ariver.app.api;

public interface Page {

    /** Goes back in the page (its own history first, then its app's page stack); true when handled. */
    boolean backPressed();

    /** Where the page is shown. */
    PageContext getPageContext();
}
