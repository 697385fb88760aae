/*
 * Lets the home page of a mini-app handle the back key by moving the hosting Activity's task to
 * the back. intercept returns true only when it does that. For any other page, or a null app, it
 * returns false.
 */
package com.alibaba.ariver.daldafen.proxyimpl;

import android.app.Activity;
import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.kit.api.Page;
import com.daldafen.lite.module.container.utils.LogUtil;

public class BackKeyDownPointImpl implements BackKeyDownPoint {

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public Boolean intercept(App app) {
        if (app != null) {
            TriverAppWrapper wrapper = new TriverAppWrapper(app);
            Page page = wrapper.getActivePage();

            String tag = "isHomePage:" + page.isHomePage();

            // Only the home page is handled here; every other page falls through to the final
            // false.
            if (page.isHomePage()) {
                try {
                    Context context = app.getAppContext().getContext();
                    // moveTaskToBack(true) moves the whole task behind others even when this
                    // Activity is not its root, without finishing it. A context that is not an
                    // Activity is skipped but still yields true.
                    if (context instanceof Activity) {
                        ((Activity) context).moveTaskToBack(true);
                    }
                } catch (Throwable e) {
                    // Any failure while reaching the context or moving the task is logged and
                    // reported as false.
                    LogUtil.logWarn("Main", e.getMessage());
                    return false;
                }


                return true;
            }
        }
        return false;
    }
}
