/*
 * Extends the Weex link component with click tracking: when its host view is set up, it registers
 * a listener that builds an SpmMonitor from the page's root component and records each click on
 * this link.
 */
package com.alibaba.aliweex.adapter.component;

import com.alibaba.aliweex.plugin.SpmMonitor;
import com.taobao.weex.ui.component.WXA;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.WXFrameLayout;

public class WXExtA extends WXA {

    protected WXExtA() {
        super(null, null, null);
    }

    @Override
    protected void onHostViewInitialized(WXFrameLayout host) {
        // Registered before the base setup runs; each click creates a new monitor rather than
        // reusing one.
        addClickListener(new WXComponent.OnClickListener() {
            @Override
            public void onHostViewClick() {
                SpmMonitor monitor = new SpmMonitor(getInstance().getRootComponent());
                monitor.trackClick(WXExtA.this);
            }
        });
        super.onHostViewInitialized(host);
    }
}
