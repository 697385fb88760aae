/*
 * Describes the input of a long-picture request: a template type, product fields, generic template
 * fields and an optional ExtraInfo subclass for the chosen template kind. TemplateType ties each
 * constant to a string code, and parse turns such a code back into the constant. toString builds a
 * multi-line text summary of the main fields.
 */
package com.daldafen.lite.component.synpic.template;

import java.util.Map;

/**
 * 长图信息实体对象
 * <p>
 * 长图服务入参字段信息
 */

public class LongPicBean {

    /**
     * 模板的类型
     */
    public static enum TemplateType {
        /**
         * Codes run in declaration order from "0" for BaoBei to "6" for Custom.
         */
        BaoBei          ("0"),
        PingTuan        ("1"),
        YouHuiQuan      ("2"),
        DianPu          ("3"),
        DACHU618        ("4"),
        TaoGold         ("5"),
        Custom          ("6");

        private String typeCode;
        private TemplateType(String typeCode) {
            this.typeCode = typeCode;
        }

        /**
         * Codes are compared exactly; an unknown code or null returns null rather than throwing.
         */
        public static TemplateType parse(String code) {
            TemplateType[] values = TemplateType.values();
            for(TemplateType type : values) {
                if(type.typeCode.equals(code)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * 长图模板
     */
    public TemplateType type;
    /**
     * 商品名
     */
    public String name;
    /**
     * 商品Logo
     */
    public String logo;
    /**
     * 商品描述
     */
    public String desc;
    /**
     * 商品活动优惠价格
     */
    public String promotionPrice;
    /**
     * 商品真实价格
     */
    public String originalPrice;
    /**
     * 商品信息页链接
     */
    public String link;
    /**
     * 商品组图
     */
    public String[] pics;
    /**
     * 长图制作超时时长
     */
    public long timeoutDuration = 5*1000;
    /**
     * 是否不上传图片到CDN
     */
    public boolean notUploadCDN;

    /**
     * 额外信息
     */
    public ExtraInfo extraInfo;

    /**
     * 通用模板的主标题、副标题、商品图、原价、现价、背景图
     */
    public String title;
    public String subTitle;
    public String image;
    public String oldPrice;
    public String currentPrice;
    public String bgImage;

    /**
     * Base type for the extra data; each subclass carries the fields of one template kind, and
     * CustomExtraInfo adds none.
     */
    public static abstract class ExtraInfo {}

    public static class JSONExtraInfo extends ExtraInfo {
        /**
         * Free-form string pairs for the JSON-driven template.
         */
        public Map<String, String> extras;
    }

    public static class StoreTemplate extends ExtraInfo {

        /**
         * 店铺名称
         */
        public String storeName;

        public String storeLogo;

    }

    public static class TeamworkExtraInfo extends ExtraInfo {

        /**
         * 拼团名称
         */
        public String teamName;
        /**
         * 拼团人数
         */
        public int teamCount;
        /**
         * 拼团链接
         */
        public String teamUrl;
    }

    public static class TaoGlodExtraInfo extends ExtraInfo {
        /**
         * 淘金谷标题
         */
        public String goldTitle;
        /**
         * 淘金谷链接
         */
        public String goldUrl;
    }

    public static class CustomExtraInfo extends ExtraInfo {
    }

    /**
     * Covers type, product fields, timeout, the CDN flag and pics, but not the generic template
     * fields or extraInfo.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Long pic bean -->\n");
        stringBuilder.append("type : ").append(type).append("\n");
        stringBuilder.append("name : ").append(name).append("\n");
        stringBuilder.append("logo : ").append(logo).append("\n");
        stringBuilder.append("desc : ").append(desc).append("\n");
        stringBuilder.append("promotionPrice : ").append(promotionPrice).append("\n");
        stringBuilder.append("originalPrice : ").append(originalPrice).append("\n");
        stringBuilder.append("link : ").append(link).append("\n");
        stringBuilder.append("timeoutDuration : ").append(timeoutDuration).append("\n");
        stringBuilder.append("notUploadCDN : ").append(notUploadCDN).append("\n");
        // Each picture appears in brackets with no separator, for example "[a][b]", while a null
        // array prints "NULL"; this last line has no trailing newline.
        if(pics == null) {
            stringBuilder.append("pics : ").append("NULL");
        } else {
            stringBuilder.append("pics : ");
            for(String pic : pics) {
                stringBuilder.append("[").append(pic).append("]");
            }
        }
        return stringBuilder.toString();
    }
}
