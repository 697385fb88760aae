/*
 * Abstract settings sink obtained from the WebViewFactory provider; apply pushes a
 * WebSettingsSnapshot into it.
 */
package com.uc.webkit;

public abstract class WebSettingsManager {

    /**
     * Synchronized on the class, so concurrent lookups are serialized, but the provider still
     * decides which instance is returned.
     */
    public synchronized static WebSettingsManager getInstance() {
        return WebViewFactory.getProvider().getSettingsManager();
    }

    public abstract void apply(WebSettingsSnapshot settings);

}
