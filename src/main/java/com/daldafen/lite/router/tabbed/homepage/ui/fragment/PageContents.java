/*
 * Wraps a mini-app page path in a Bundle sized for exactly one entry, under the "pagePath" key.
 */
package com.daldafen.lite.router.tabbed.homepage.ui.fragment;

import android.os.Bundle;

/**
 * 小程序页面参数：miniapp.htm入口按pagePath打开对应页面（与容器服务openMiniAppPage同一个键）
 */
public class PageContents {

    public static Bundle buildPageBundle(String pagePath) {
        Bundle bundle = new Bundle(1);
        bundle.putString("pagePath", pagePath);
        return bundle;
    }
}
