// Stand-in for the Ariver bridge extension contract: a set of ActionFilter actions registered with the mini-app host.
package com.alibaba.ariver.kernel.api.extension.bridge;

import com.alibaba.ariver.kernel.api.security.Permission;

/**
 * A set of bridge actions (methods marked ActionFilter) registered with the mini-app container.
 */
public interface BridgeExtension extends com.alibaba.ariver.kernel.api.extension.Extension {

    /** The permission callers need; null when there is none. */
    Permission permit();
}
