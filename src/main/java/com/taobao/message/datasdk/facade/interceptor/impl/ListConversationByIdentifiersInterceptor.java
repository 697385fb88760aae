/*
 * Rewrites the arguments of an intercepted call that takes a list of conversations and an extras
 * map. The constructor resolves the account's user id once and hands it to a
 * ConversationFullLinkHelper. Each intercept call then checks the argument types and replaces the
 * second argument with the extras that helper builds from the list.
 */
package com.taobao.message.datasdk.facade.interceptor.impl;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.taobao.message.monitor.helper.ConversationFullLinkHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListConversationByIdentifiersInterceptor implements IMethodInterceptor {

    private ConversationFullLinkHelper conversationFullLinkHelper;

    public ListConversationByIdentifiersInterceptor(String identifier, String dataType) {
        String yid = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
        conversationFullLinkHelper = new ConversationFullLinkHelper(yid);
    }

    @Override
    public Object[] intercept(Object... params) {
        if (params.length == 0) {
            throw new RuntimeException("param is empty");
        }
        if (params[0] == null) {
            // A null list passes through untouched, so the helper is never asked to build extras
            // for it.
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
        params[1] = conversationFullLinkHelper.buildConversationExtras((List) params[0], extInfo);
        return params;
    }
}
