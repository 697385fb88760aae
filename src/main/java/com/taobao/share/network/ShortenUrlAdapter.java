/*
 * Identity shortener: shorten returns its argument unchanged, null included.
 */
package com.taobao.share.network;

/**
 * 分享链接的短链服务适配. 短链服务连不到, 链接原样返回.
 */
public class ShortenUrlAdapter {

    public String shorten(String url) {
        return url;
    }
}
