/*
 * Plain holder for the URL of the promotion slot's page.
 */
package com.taobao.share.promotion;

/**
 * 分享面板上的推广位
 */
public class PromotionInfo {
    public String promotionUrl;
}
