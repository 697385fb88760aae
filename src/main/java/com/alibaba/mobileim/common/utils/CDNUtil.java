/*
 * Decides whether an image URL points at one of a fixed set of CDN hosts. The URL must start with
 * "http", be at most 1024 characters and match the web-URL pattern end to end. Its host, read with
 * Uri.parse, must then equal a listed domain or end with "." plus one.
 */
package com.alibaba.mobileim.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.message.kit.util.PatternsUtil;

import java.util.regex.Matcher;

public class CDNUtil {
    /**
     * 判断是不是阿里的cdn图片
     */
    public static boolean isCDNUrl(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return false;
        }
        if(imgUrl.startsWith("http") && imgUrl.length() <= 1024){
            Matcher matcher = PatternsUtil.getWebUrlPattern().matcher(imgUrl);
            // A match that covers only part of the string, such as a URL followed by extra text,
            // is rejected; if the pattern finds nothing at all, this check passes and the host
            // test decides.
            if (matcher.find() && (matcher.start() != 0 || matcher.end() != imgUrl.length())) {
                return false;
            }
            // URLs containing both these fragments are excluded even if their host would match.
            if (imgUrl.contains("https://content.tmall.com/wow/pegasus") && imgUrl.contains("tmwxmycontent")){
                return false;
            }
        } else {
            return false;
        }

        String host = CDNUtil.parseHost(imgUrl);
        if(TextUtils.isEmpty(host)){
            return false;
        }

        String[] cdnDomains = new String[]{"daily.taobaocdn.net", "img.taobaocdn.net", "taobaocdn.com", "tbcdn.cn",
        "alicdn.com", "config-vip.taobaocdn.net", "wwimg.alicdn.com"};
        // For example "img.alicdn.com" matches "alicdn.com" through the dot rule, while
        // "myalicdn.com" matches none of the entries.
        for(String cdnDomain : cdnDomains){
            // The host must equal one of these domains or be a subdomain of it.
            if(host.equals(cdnDomain) || host.endsWith("." + cdnDomain)){
                return true;
            }
        }
        return false;
    }

    private static String parseHost(String imgUrl){
        try{
            if(TextUtils.isEmpty(imgUrl)){
                return "";
            }
            Uri uri = Uri.parse(imgUrl);
            // Any parse failure or missing host becomes "", which isCDNUrl treats as not a CDN
            // URL.
            if(uri == null){
                return "";
            }
            String host = uri.getHost();
            if(!TextUtils.isEmpty(host)){
                return host;
            }
        }catch (Throwable e){
            //ignore unparsable url
        }
        return "";
    }
}
