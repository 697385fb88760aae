// Stand-in for aliweex's url check of weex pages: whether the warning about an outside site is due, by the mini-app container's rule.
package com.alibaba.aliweex.bundle;

/**
 * The url check of weex pages in the shopping app: g tells whether the warning about an outside
 * site is due; it is the same rule as the mini-app container's.
 */
public class UrlValidate {

    public static boolean g(String url) {
        return com.taobao.windmill.bundle.container.router.fragment.weex.UrlValidate.shouldShowInvalidUrlTips(url);
    }
}
