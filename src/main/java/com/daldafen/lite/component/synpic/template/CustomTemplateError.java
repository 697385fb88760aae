/*
 * Validates a Custom-type bean by requiring a link and a non-null extraInfo. It returns null after
 * that and never runs the base name and logo checks.
 */
package com.daldafen.lite.component.synpic.template;

import android.text.TextUtils;

class CustomTemplateError extends LongPicError.TemplateErrorManager.BaseTemplateError {
    final LongPicError.TemplateErrorManager manager;
    CustomTemplateError(LongPicError.TemplateErrorManager manager) {
        manager.super();
        this.manager = manager;
    }

    public LongPicError parse() {
        if(TextUtils.isEmpty(manager.bean.link)){
            return LongPicError.JDYCPBFErrorCodeMissingTBShortLink;
        }
        // A null extraInfo passes the cast and is caught below.
        LongPicBean.CustomExtraInfo customExtraInfo = (LongPicBean.CustomExtraInfo) manager.bean.extraInfo;
        if(customExtraInfo == null) {
            return LongPicError.JDYCPBFErrorCodeMissingCustomUrl;
        }
        return null;
    }
}
