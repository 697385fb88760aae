/*
 * Extension point with two operations: attach goods and targets to one message, and save goods
 * info for a list of messages.
 */
package com.taobao.message.datasdk.facade.bc;

import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public interface NewMessageSaveGoodsOpenPoint {

    void updateMessageGoodsInfo(Message message, List<Goods> goodsList, List<String> target);


    void saveMessageGoodsInfo(List<Message> messageList);

}
