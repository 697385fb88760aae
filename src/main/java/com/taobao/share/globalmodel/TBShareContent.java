package com.taobao.share.globalmodel;

import java.util.Map;

/**
 * 一次分享的内容
 */
public class TBShareContent {

    /**
     * 口令弹层的类型
     */
    public enum TaoPasswordPopType {
        NONE("none"),
        WEEX("weex");

        private final String type;

        TaoPasswordPopType(String type) {
            this.type = type;
        }

        /**
         * Matches the type name case-insensitively; anything else, null included, gives NONE.
         */
        public static TaoPasswordPopType findType(String type) {
            for (TaoPasswordPopType value : values()) {
                if (value.type.equalsIgnoreCase(type)) {
                    return value;
                }
            }
            return NONE;
        }
    }

    public String businessId;
    public String title;
    public String description;
    public String url;
    public String imageUrl;
    public String shareScene;
    public String templateId;
    public Map<String, Object> templateParams;
    public Map<String, String> activityParams;
    public Map<String, String> extraParams;
    public Map<String, String> extendParams;
    public TaoPasswordPopType popType;
    public String popUrl;
    public boolean disableBackToClient;
    public String smsTemplate;
    public Map<String, Object> businessInfo;
    public Map<String, String> markMap;
    public String maskAlpha;
}
