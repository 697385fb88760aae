package com.taobao.share.taopassword.constants;

/**
 * 请求口令时的动作: 复制, 短信, 其他 (弹框分享)
 */
public enum TPAction {
    COPY,
    SMS,
    OTHER
}
