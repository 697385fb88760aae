package com.taobao.message.datasdk.facade.interceptor.impl;

import com.taobao.message.annotation.intercept.IMethodInterceptor;

/**
 * Interceptor of the conversation facade's enterConversationByCcode (ccode, bizParam, callback). The
 * image-text conversations it was made for show in no file of this app, so it hands the
 * arguments on unchanged.
 */
public class ImageTextEnterConversationInterceptor implements IMethodInterceptor {

    public ImageTextEnterConversationInterceptor(String identifier, String dataType) {
    }

    @Override
    public Object[] intercept(Object... params) {
        return params;
    }
}
