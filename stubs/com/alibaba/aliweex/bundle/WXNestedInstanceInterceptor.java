// Stand-in for aliweex's check of nested weex page urls: the mini-app container's check.
package com.alibaba.aliweex.bundle;

import android.content.Context;
import android.os.Handler;

/**
 * Checks the urls of nested weex pages; the same check as the mini-app container's.
 */
public class WXNestedInstanceInterceptor extends com.taobao.windmill.bundle.container.router.fragment.weex.WXNestedInstanceInterceptor {

    public WXNestedInstanceInterceptor(Context context, Handler handler) {
        super(context, handler);
    }
}
