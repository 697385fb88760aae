/*
 * Base bundle whose addDepends records dependency names in the shared DependsManager map, keyed by
 * this bundle.
 */
package com.daldafen.lite.module.core.boot;

public abstract class BaseBundle implements IBundle {

    public void addDepends(String bundleName) {
        DependsManager.getInstance().addDependency(this, bundleName);
    }
}
