/*
 * Validates a DianPu-type bean. extraInfo must be a StoreTemplate with a non-empty storeName and
 * storeLogo, and then the base name, logo and link checks run.
 */
package com.daldafen.lite.component.synpic.template;

import android.text.TextUtils;

class StoreTemplateError extends LongPicError.TemplateErrorManager.BaseTemplateError {
    final LongPicError.TemplateErrorManager manager;
    StoreTemplateError(LongPicError.TemplateErrorManager manager) {
        manager.super();
        this.manager = manager;
    }

    public LongPicError parse() {
        // instanceof is false for null, so a missing extraInfo also yields InvalidTemplate, and
        // the cast below cannot throw.
        if(!(manager.bean.extraInfo instanceof LongPicBean.StoreTemplate)) {
            return LongPicError.JDYCPBFErrorCodeInvalidTemplate;
        }
        LongPicBean.StoreTemplate storeTemplate = (LongPicBean.StoreTemplate) manager.bean.extraInfo;
        if(TextUtils.isEmpty(storeTemplate.storeName)){
            return LongPicError.JDYCPBFErrorCodeMissingShopLevel;
        }
        if(TextUtils.isEmpty(storeTemplate.storeLogo)){
            return LongPicError.JDYCPBFErrorCodeMissingShopCommentRate;
        }
        return super.parse();
    }
}
