// Stand-in for the weex module base: the host sets the page instance before it calls a @JSMethod.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
