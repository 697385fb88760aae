// Stand-in for the share SDK's back-flow link service: with no share server the link stays as it is.
package com.ut.share;

/**
 * 分享链接的回流处理. 回流参数由分享服务给出, 这个版本连不到它, 链接原样返回.
 */
public class ShareServiceApi {

    public static String urlBackFlow(String bizId, String channel, String url) {
        return url;
    }
}
