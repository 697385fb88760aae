/*
 * Turns a share target string into the password share type.
 */
package com.taobao.share.taopassword;

/**
 * 淘口令分享到的地方
 */
public enum TaoPasswordShareType {
    ShareTypeWeixin("weixin"),
    ShareTypeQQ("qq"),
    ShareTypeCopy("copy"),
    ShareTypeSMS("sms"),
    ShareTypeOther("other");

    private final String value;

    TaoPasswordShareType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static TaoPasswordShareType fromTarget(String targetType) {
        // Both "wxfriend" and "weixin" map to ShareTypeWeixin. Any other string must equal a value
        // exactly: "qq" gives ShareTypeQQ, while "QQ", null or an unknown value gives
        // ShareTypeOther.
        if ("wxfriend".equals(targetType) || "weixin".equals(targetType)) {
            return ShareTypeWeixin;
        }
        for (TaoPasswordShareType type : values()) {
            if (type.value.equals(targetType)) {
                return type;
            }
        }
        return ShareTypeOther;
    }
}
