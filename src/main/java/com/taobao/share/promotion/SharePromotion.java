/*
 * Promotion data plus a rule page. isInvalid is true only when both weexUrl and promotionText are
 * null or empty.
 */
package com.taobao.share.promotion;

import android.text.TextUtils;

import com.taobao.share.model.PromotionData;

/**
 * 这次分享的推广活动: 推广内容和规则页
 */
public class SharePromotion extends PromotionData {
    public String ruleUrl;

    /**
     * 既没有 weex 页面也没有文字时不能显示
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(weexUrl) && TextUtils.isEmpty(promotionText);
    }
}
