/*
 * Adds an account check to the parent conversation filter: a conversation passes only if the
 * parent accepts it and its conversation code ends with "<userId>#<accountType>", or it has no
 * code.
 */
package com.taobao.message.biz.openpointimpl;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.TextUtils;

/**
 * conversation get filter
 *
 */
public class CCConversationGetFilterOpenPointProvider extends DefaultConversationGetFilterOpenPointProvider {
    private String userId;
    private String accountType;
    public CCConversationGetFilterOpenPointProvider(String identifier, String type, String openId) {
        super(openId);
        // The identifier argument is stored as userId and is the value matched in the code suffix.
        this.userId = identifier;
        this.accountType = type;
    }

    @Override
    protected boolean isConvValid(Conversation data) {
        if (!super.isConvValid(data))
            return false;
        try {
            // A missing or empty conversation code is accepted.
            if (data.getConvCode() == null || TextUtils.isEmpty(data.getConvCode().getCode()))
                return true;
            // For example, userId "123" and type "3" give the suffix "123#3": "x_123#3" passes and
            // "x_123#4" fails.
            return data.getConvCode().getCode().endsWith(userId + "#" + accountType);
        }catch (Exception exception){
            // Debug builds rethrow so the error shows; other builds log it and accept the
            // conversation.
            if(Env.isDebug()){
                throw exception;
            }else{
                MessageLog.e("RippleSDK.", exception);
            }
        }
        return true;
    }

}
