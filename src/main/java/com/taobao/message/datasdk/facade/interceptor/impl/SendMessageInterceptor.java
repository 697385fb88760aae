/*
 * Prepares the arguments of an intercepted send call, using a MessageFullLinkHelper backed by the
 * account's user id, which is resolved once in the constructor. The intercept method validates a
 * list in the first slot and a map or null in the second. It then overwrites the second slot with
 * the output of buildSendMessageExtras.
 */
package com.taobao.message.datasdk.facade.interceptor.impl;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.taobao.message.monitor.helper.MessageFullLinkHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendMessageInterceptor implements IMethodInterceptor {

    private MessageFullLinkHelper messageFullLinkHelper;
    private String userId;

    public SendMessageInterceptor(String identifier, String dataType) {
        userId = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
        messageFullLinkHelper = new MessageFullLinkHelper(userId);
    }

    @Override
    public Object[] intercept(Object... params) {
        // An empty argument array is rejected outright, while a null first argument is returned as
        // is without touching the second.
        if (params.length == 0) {
            throw new RuntimeException("param is empty");
        }
        if (params[0] == null) {
            return params;
        }
        if (!(params[0] instanceof List)) {
            throw new RuntimeException("params[0]'type = " + params[0].getClass());
        }
        Map<String , Object> extInfo;
        if (params[1] == null) {
            extInfo = new HashMap<>();
        } else if (!(params[1] instanceof Map)) {
            throw new RuntimeException("params[1]'type = " + params[1].getClass());
        } else {
            extInfo = (Map<String, Object>) params[1];
        }
        params[1] = messageFullLinkHelper.buildSendMessageExtras((List) params[0], extInfo);
        return params;
    }

}
