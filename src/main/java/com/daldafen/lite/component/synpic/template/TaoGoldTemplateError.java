/*
 * Validates a TaoGold-type bean step by step. It requires a TaoGlodExtraInfo with a non-empty
 * goldTitle and goldUrl, then at least one picture and an original price on the bean, then the
 * base name, logo and link checks. The first step that fails supplies the error.
 */
package com.daldafen.lite.component.synpic.template;

import android.text.TextUtils;

class TaoGoldTemplateError extends LongPicError.TemplateErrorManager.BaseTemplateError {
    final LongPicError.TemplateErrorManager manager;
    TaoGoldTemplateError(LongPicError.TemplateErrorManager manager) {
        manager.super();
        this.manager = manager;
    }

    public LongPicError parse() {
        // A null extraInfo also fails instanceof, giving InvalidTemplate instead of a field error,
        // and this guard keeps the cast below from throwing.
        if(!(manager.bean.extraInfo instanceof LongPicBean.TaoGlodExtraInfo)) {
            return LongPicError.JDYCPBFErrorCodeInvalidTemplate;
        }
        LongPicBean.TaoGlodExtraInfo taoGlodExtraInfo = (LongPicBean.TaoGlodExtraInfo) manager.bean.extraInfo;
        if(TextUtils.isEmpty(taoGlodExtraInfo.goldTitle)){
            return LongPicError.JDYCPBFErrorCodeMissingCoinAmount;
        }
        if(TextUtils.isEmpty(taoGlodExtraInfo.goldUrl)) {
            return LongPicError.JDYCPBFErrorCodeMissingCoinDesc;
        }
        if(manager.bean.pics == null || manager.bean.pics.length == 0){
            return LongPicError.JDYCPBFErrorCodeMissingCoinProductPicture;
        }
        if(TextUtils.isEmpty(manager.bean.originalPrice)) {
            return LongPicError.JDYCPBFErrorCodeMissingCoinOriginalPrice;
        }
        return super.parse();
    }
}
