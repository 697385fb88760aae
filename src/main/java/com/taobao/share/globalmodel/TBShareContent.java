/*
 * Mutable data for one share, filled field by field or parsed from JSON by ShareDataParser. Apart
 * from popType's name lookup and the tracking argument, it holds no logic.
 */
package com.taobao.share.globalmodel;

import java.util.List;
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

        public final String name;

        TaoPasswordPopType(String name) {
            this.name = name;
        }

        /**
         * Matches the type name case-insensitively; anything else, null included, gives NONE.
         */
        public static TaoPasswordPopType findType(String type) {
            // equalsIgnoreCase returns false for a null argument, so a null type falls through to
            // NONE; for example, "Weex" matches WEEX.
            for (TaoPasswordPopType value : values()) {
                if (value.name.equalsIgnoreCase(type)) {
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
    /**
     * This is null unless set; findType converts a text type into one of the values.
     */
    public TaoPasswordPopType popType;
    public String popUrl;
    public boolean disableBackToClient;
    public String smsTemplate;
    public List<String> phoneNumberList;
    public Map<String, Object> businessInfo;
    public Map<String, String> markMap;
    public String maskAlpha;

    /**
     * 埋点参数里这次分享的业务, 如 "bizID=detail"
     */
    public String originUTArgs() {
        // A null businessId is written as the text "bizID=null".
        return "bizID=" + businessId;
    }
}
