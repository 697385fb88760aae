// Stand-in for the share SDK's target channels by their names in the channel list.
package com.ut.share.business;

/**
 * 分享目标渠道, value 是渠道列表里的渠道名
 */
public enum ShareTargetType {
    Share2Weixin("wxfriend"),
    Share2QQ("qq"),
    Share2SMS("sms"),
    Share2Copy("copy"),
    Share2QRCode("qrcode"),
    Share2ScanCode("scancode"),
    Share2Contact("contacts"),
    Share2Other("other");

    private final String value;

    ShareTargetType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * 按渠道名找渠道, 没有时为 null
     */
    public static ShareTargetType getEnum(String value) {
        for (ShareTargetType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
