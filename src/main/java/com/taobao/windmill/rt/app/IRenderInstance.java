package com.taobao.windmill.rt.app;

import android.content.Context;
import android.view.View;

/**
 * Render instance of JSBridge.
 */
public interface IRenderInstance {
    /**
     * Get context for the instance
     * @return Target Context
     */
    Context getContext();

    /**
     * Get the  view that should be consumed by instance container
     * @return View to be displayed.
     */
    View getContainerView();

    /**
     * Bundle URL is stored by the instance and read back through getBundleUrl.
     */
    void setBundleUrl(String bundleUrl);

    String getBundleUrl();

}
