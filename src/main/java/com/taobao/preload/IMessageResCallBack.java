/*
 * Declares the callback that receives a params map, a conversation identifier and a message list,
 * plus two string constants, "taskId" and "dataSource".
 */
package com.taobao.preload;

import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;

import java.util.List;
import java.util.Map;

public interface IMessageResCallBack {

    String TASKID = "taskId";

    String DATASOURCE = "dataSource";

    void onMessageResResult(Map<String, Object> params, ConversationIdentifier conversationIdentifier, List<Message> messages);
}
