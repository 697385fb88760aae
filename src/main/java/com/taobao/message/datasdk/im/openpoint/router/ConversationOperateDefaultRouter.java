/*
 * Routes conversation enter and leave events to the IMConverationCustomeOperate registered in
 * GlobalContainer under the identifier and biz type given at construction, and returns that
 * handler's boolean result.
 */
package com.taobao.message.datasdk.im.openpoint.router;

import com.taobao.message.datasdk.im.openpoint.IMConverationCustomeOperate;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationEnterLeaveOpenPointProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.conversation.model.Conversation;

import java.util.Map;

public class ConversationOperateDefaultRouter implements ConversationEnterLeaveOpenPointProvider {
   private String mBizType;
   private String mIdnetity;
    public ConversationOperateDefaultRouter(String identifier, String bizType){
        mBizType = bizType;
        mIdnetity = identifier;
    }
    @Override
    public boolean enterConversation(Conversation conversation, Map<String, Object> params) {
        // Both methods repeat the lookup on every call instead of caching the handler, so a
        // handler replaced in GlobalContainer takes effect at once.
        return GlobalContainer.getInstance().get(IMConverationCustomeOperate.class,mIdnetity,mBizType).enterConversation(conversation,params);
    }

    @Override
    public boolean leaveConversation(Conversation conversation, Map<String, Object> params) {
        return GlobalContainer.getInstance().get(IMConverationCustomeOperate.class,mIdnetity,mBizType).leaveConversation(conversation,params);
    }
}
