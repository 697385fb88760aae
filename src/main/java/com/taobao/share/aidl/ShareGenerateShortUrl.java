package com.taobao.share.aidl;

/**
 * 分享短链的生成 (由 IShareGenerateShortUrl 服务做); 它的名字是短链服务日志的标签
 */
public class ShareGenerateShortUrl {
}
