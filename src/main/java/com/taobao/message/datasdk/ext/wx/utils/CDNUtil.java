/*
 * Decides whether a URL points at a fixed list of CDN hosts or their subdomains, after rejecting
 * empty, non-http, over-long and partially matching URLs and one excluded content page; the host
 * is taken from Android's Uri.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.message.kit.util.PatternsUtil;

import java.util.regex.Matcher;

public class CDNUtil {

    /**
     * 判断一个url是否是cdn的url
     */
    public static boolean isCDNUrl(final String url) {
        boolean isCDNUrl = false;
        //空地址直接返回
        if (TextUtils.isEmpty(url)) {
            return isCDNUrl;
        }
        //如果不是http开头的url，直接返回
        if (!url.startsWith("http") || url.length() > 1024) {
            return isCDNUrl;
        }
        //如果不是合法的url直接返回
        Matcher matcher = PatternsUtil.getWebUrlPattern().matcher(url);
        if (matcher.find()) {
            // When the pattern matches, the match must span the whole string, so text with a URL
            // embedded in it, such as a leading space, returns false.
            if (matcher.start() != 0 || matcher.end() != url.length()) {
                return isCDNUrl;
            }
        }

        //排除特定内容页链接
        if (url.contains("https://content.tmall.com/wow/pegasus") && url.contains("tmwxmycontent")) {
            return isCDNUrl;
        }

        //解析下HOST,不是合法host直接返回
        String host = parseHost(url);
        if (TextUtils.isEmpty(host)) {
            return isCDNUrl;
        }

        String[] cdnHost = { "daily.taobaocdn.net", "img.taobaocdn.net", "taobaocdn.com", "tbcdn.cn",
            "alicdn.com", "config-vip.taobaocdn.net", "wwimg.alicdn.com" };
        //host 为任一cdn host或其子域名,直接返回
        for (String tempCdnHost : cdnHost) {
            // The host must equal one of the entries or be a subdomain of it.
            if (host.equals(tempCdnHost) || host.endsWith("." + tempCdnHost)) {
                return true;
            }
        }

        return isCDNUrl;
    }

    /**
     * 解析Host
     */
    private static String parseHost(String url) {
        String host = "";
        try {
            if (TextUtils.isEmpty(url)) {
                return host;
            }
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return host;
            }
            // getHost() can return null for a URI without an authority; both null and empty become
            // "", so callers test the result with TextUtils.isEmpty.
            host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return "";
            }
        } catch (Throwable throwable) {
            //ignore
        }
        return host;
    }
}
