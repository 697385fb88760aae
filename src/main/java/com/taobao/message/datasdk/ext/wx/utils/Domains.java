/*
 * Endpoint constants for dispatch, allot and fts services, with separate values for the daily,
 * pre, online and test environments.
 */
package com.taobao.message.datasdk.ext.wx.utils;

/**
 * 域名集合
 */
public interface Domains {
    String DOMAIN_BYPASS_DAILY = "http://dispatch-daily.example/dispatch?";
    String DOMAIN_BYPASS_PRE = "http://dispatch-pre.example/dispatch?";
    String DOMAIN_BYPASS_ONLINE = "https://dispatch.example/dispatch?";

    String DEFAULT_IP_TEST = "203.0.113.10:80,203.0.113.11:80";

    String DOMAIN_ALLOT_PRE = "allot-pre.example";
    String DOMAIN_ALLOT_SDK_ONLINE = "allot.example";//正式环境接口域名
    String DOMAIN_ALLOT_TEST = "10.125.5.127:8081";

    // fts超大文件上传下载的域名的域名
    String DOMAIN_IMAGE_DAILY = "http://fts-daily.example/";
    String DOMAIN_FTS_PRE = "http://fts-pre.example/"; // pre域名
    String DOMAIN_FTS = "https://fts.example/"; // 正式环境
    String DOMAIN_FTS_TEST = "http://fts-test.example/";

    // fts上传url
    String CHUNK_UPLOAD_DOMAIN_ONLINE = DOMAIN_FTS + "ul";
    String CHUNK_UPLOAD_DOMAIN_PRE = DOMAIN_FTS_PRE + "ul";
    String CHUNK_UPLOAD_DOMAIN_TEST = DOMAIN_FTS_TEST + "ul";

    /**
     * This fragment ends in "?", so query parameters can be appended to it directly.
     */
    String DOWNLOAD_TRIBE_FILE_PATH = "fetch?";
}
