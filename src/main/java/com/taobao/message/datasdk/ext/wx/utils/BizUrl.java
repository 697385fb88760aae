/*
 * Static, mutable URL slots that stay null until something assigns them.
 */
package com.taobao.message.datasdk.ext.wx.utils;

public class BizUrl {
    //服务下发上传下载url
    public static String splitFlowUrlV2;
    //云端服务下发tcp地址url
    public static String tcpAllotUrl;
    public static String chunkUploadUrl;
    public static String tribeMediaUrl;
}
