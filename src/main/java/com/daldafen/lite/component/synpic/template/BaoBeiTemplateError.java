/*
 * Validates a BaoBei-type bean by checking the description, the original price and the pictures in
 * that order, then running the shared base check on name, logo and link. The first missing field
 * found decides the error returned.
 */
package com.daldafen.lite.component.synpic.template;

import android.text.TextUtils;

class BaoBeiTemplateError extends LongPicError.TemplateErrorManager.BaseTemplateError {
    final LongPicError.TemplateErrorManager manager;
    BaoBeiTemplateError(LongPicError.TemplateErrorManager manager) {
        // the base check is an inner class bound to this manager
        manager.super();
        this.manager = manager;
    }

    public LongPicError parse() {
        if(TextUtils.isEmpty(manager.bean.desc)){
            return LongPicError.JDYCPBFErrorCodeMissingProductDesc;
        }
        if(TextUtils.isEmpty(manager.bean.originalPrice)) {
            return LongPicError.JDYCPBFErrorCodeMissingProductOriginalPrice;
        }
        // A null pics array and an empty one both count as missing pictures.
        if(manager.bean.pics == null || manager.bean.pics.length == 0){
            return LongPicError.JDYCPBFErrorCodeMissingProductPictures;
        }
        return super.parse();
    }
}
