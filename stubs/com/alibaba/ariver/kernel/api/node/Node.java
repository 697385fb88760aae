// Stand-in for the Ariver node contract: an App or a Page, the scope that extensions and bridge calls are bound to.
package com.alibaba.ariver.kernel.api.node;

public interface Node {

    /** The node this one belongs to (a page's app); null for an app. */
    default Node getParentNode() {
        return null;
    }
}
