package com.alibaba.ariver.kernel.api.extension.bridge;

import com.alibaba.ariver.kernel.api.security.Permission;

/**
 * A set of bridge actions (methods marked ActionFilter) registered with the mini-app container.
 */
public interface BridgeExtension {

    void onInitialized();

    void onFinalized();

    /** The permission callers need; null when there is none. */
    Permission permit();
}
