// Stand-in for the weex embed component: a frame holding a nested weex instance; reload starts a fresh nested instance on the host's context.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXEmbed extends WXVContainer<FrameLayout> implements NestedContainer {
    protected WXSDKInstance mNestedInstance;

    public WXEmbed(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        return new FrameLayout(context);
    }

    public void reload() {
        if (mNestedInstance == null && getContext() != null) {
            mNestedInstance = new WXSDKInstance(getContext());
        }
    }
}
