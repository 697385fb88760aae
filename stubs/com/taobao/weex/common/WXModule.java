// Stand-in for the weex module base: the host sets the page instance before it calls a @JSMethod.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    /** Told when the page's activity is created. */
    public void onActivityCreate() {
    }

    /** Told when the page's activity is destroyed. */
    public void onActivityDestroy() {
    }
}
