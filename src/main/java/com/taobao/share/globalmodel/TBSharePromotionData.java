/*
 * Plain holder with a single public field for the promotion tip text.
 */
package com.taobao.share.globalmodel;

/**
 * 当前分享的推广信息: 口令文案前加的推广提示
 */
public class TBSharePromotionData {
    public String promotionTips;
}
