// Stand-in for weex's own "navigator" module: a page's push goes to the navigator that the app handed weex, with the page's activity.
package com.taobao.weex.appfram.navigator;

import android.app.Activity;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class WXNavigatorModule extends WXModule {

    @JSMethod(uiThread = true)
    public void push(String param) {
        INavigator navigator = WXSDKManager.getInstance().getNavigator();
        if (navigator != null && mWXSDKInstance.getContext() instanceof Activity) {
            navigator.push((Activity) mWXSDKInstance.getContext(), param);
        }
    }
}
