package com.taobao.share.taopassword.constants;

/**
 * 口令分享到的地方: 复制, QQ 好友, 微信, 其他
 */
public enum TPTargetType {
    COPY,
    QQFRIEND,
    WEIXIN,
    OTHER
}
