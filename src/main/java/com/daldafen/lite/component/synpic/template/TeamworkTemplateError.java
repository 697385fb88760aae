/*
 * Validates a PingTuan-type bean in a fixed order. extraInfo must be a TeamworkExtraInfo with a
 * non-empty teamUrl and teamName and a teamCount other than -1. The bean then needs an original
 * price, a promotion price, a description and at least one picture. Finally the base name, logo
 * and link checks run.
 */
package com.daldafen.lite.component.synpic.template;

import android.text.TextUtils;

class TeamworkTemplateError extends LongPicError.TemplateErrorManager.BaseTemplateError {
    final LongPicError.TemplateErrorManager manager;
    TeamworkTemplateError(LongPicError.TemplateErrorManager manager) {
        manager.super();
        this.manager = manager;
    }

    public LongPicError parse() {
        // A null extraInfo fails this test as well, so it returns InvalidTemplate before the cast.
        if(!(manager.bean.extraInfo instanceof LongPicBean.TeamworkExtraInfo)) {
            return LongPicError.JDYCPBFErrorCodeInvalidTemplate;
        }
        LongPicBean.TeamworkExtraInfo teamworkExtraInfo = (LongPicBean.TeamworkExtraInfo) manager.bean.extraInfo;
        if(TextUtils.isEmpty(teamworkExtraInfo.teamUrl)){
            return LongPicError.JDYCPBFErrorCodeMissingGroupEndTime;
        }
        if(TextUtils.isEmpty(teamworkExtraInfo.teamName)) {
            return LongPicError.JDYCPBFErrorCodeMissingGroupBoughtAmount;
        }
        // Only -1 counts as missing, so 0 or any other negative value passes.
        if(teamworkExtraInfo.teamCount == -1) {
            return LongPicError.JDYCPBFErrorCodeMissingGroupPeopleCount;
        }
        if(TextUtils.isEmpty(manager.bean.originalPrice)) {
            return LongPicError.JDYCPBFErrorCodeMissingGroupProductOriginalPrice;
        }
        if(TextUtils.isEmpty(manager.bean.promotionPrice)) {
            return LongPicError.JDYCPBFErrorCodeMissingGroupProductPromotionPrice;
        }
        if(TextUtils.isEmpty(manager.bean.desc)) {
            return LongPicError.JDYCPBFErrorCodeMissingGroupProductDesc;
        }
        if(manager.bean.pics == null || manager.bean.pics.length == 0){
            return LongPicError.JDYCPBFErrorCodeMissingGroupProductPicture;
        }
        return super.parse();
    }
}
