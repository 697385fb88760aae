package com.alibaba.aliweex.utils;

import com.taobao.weaver.prefetch.WMLPrefetch;
import com.taobao.weex.WXSDKInstance;

import java.util.Collections;

/**
 * Data prefetch for a weex page: b asks for the page url's data to be prefetched and gives the
 * url to load instead, or null.
 */
public class WXPrefetchUtil {

    public static String b(WXSDKInstance instance, String url) {
        return WMLPrefetch.a().a(url, Collections.<String, Object>emptyMap());
    }
}
