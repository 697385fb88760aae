// Stand-in for the weex native component: createView builds the host view through initComponentHostView; there is no layout engine.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.Map;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private final BasicComponentData mBasicComponentData;
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.mInstance = instance;
        this.mParent = parent;
        this.mBasicComponentData = basicComponentData;
    }

    protected abstract T initComponentHostView(Context context);

    public void createView(Context context) {
        if (mHost == null) {
            mHost = initComponentHostView(context);
        }
    }

    public T getHostView() {
        return mHost;
    }

    public Context getContext() {
        if (mHost != null) {
            return mHost.getContext();
        }
        return mInstance != null ? mInstance.getContext() : null;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public void updateProperties(Map<String, Object> props) {
    }

    /** The page lets the component go; its host view stays with it, as in weex. */
    public void destroy() {
    }
}
