package com.taobao.share.model;

/**
 * 分享面板推广位的内容: weex 页面, 或文字 (高亮部分和详情链接)
 */
public class PromotionData {
    public String weexUrl;
    public String promotionText;
    public String highlightText;
    public String detailText;
    public String detailUrl;
}
