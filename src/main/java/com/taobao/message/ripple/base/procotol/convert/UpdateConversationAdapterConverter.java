/*
 * Parses a conversation JSON string into ConversationBody and returns the result of
 * FixBizTypeHelper.fixConversationBodyBizTypeByExt on it; any exception rethrows in debug builds
 * and yields null otherwise.
 */
package com.taobao.message.ripple.base.procotol.convert;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ripple.base.procotol.body.ConversationBody;
import com.taobao.message.ripple.base.util.FixBizTypeHelper;

public class UpdateConversationAdapterConverter {


    public static ConversationBody convert(String conversationBody) {
        try {
            return FixBizTypeHelper.fixConversationBodyBizTypeByExt(JSON.parseObject(conversationBody,ConversationBody.class));
        } catch (Exception e) {
            if(Env.isDebug()){
                throw e;
            }
            return null;
        }
    }
}
