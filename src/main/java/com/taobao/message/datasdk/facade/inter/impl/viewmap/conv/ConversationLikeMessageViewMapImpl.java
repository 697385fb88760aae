/*
 * Copies each conversation's likeMessageId from its local ext into the view map as likeMsgCode, or
 * removes that key when the id is empty, and then passes the whole list to the callback. The list
 * and the callback are used without null checks, so both must be non-null. It always returns true.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.message.datasdk.facade.inter.impl.viewmap.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;

public class ConversationLikeMessageViewMapImpl implements IConversationViewMapOpenPoint {


    // 通过会话对象本地扩展字段获取最后聊天点赞消息的id
    @Override
    public boolean handle(List<Conversation> conversations, DataCallback<List<Conversation>> callback) {
        for (Conversation conversation : conversations) {
            String likeMessageId = ValueUtil.getString(conversation.getLocalExt(),"likeMessageId");
            if (!com.taobao.message.kit.util.TextUtils.isEmpty(likeMessageId)) {
                conversation.setViewMapValue("likeMsgCode", likeMessageId);
            } else if(conversation.getViewMap() != null){
                conversation.getViewMap().remove("likeMsgCode");
            }
        }
        callback.onData(conversations);
        callback.onComplete();
        return true;
    }

    @Override
    public void onInitContext(UserContext userContext) {

    }


}
