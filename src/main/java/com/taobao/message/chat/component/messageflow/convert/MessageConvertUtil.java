/*
 * Works out whether a message is sent or received, giving the config service first say and then
 * falling back to the direction stored on the message and to a comparison of the sender with the
 * current account.
 */
package com.taobao.message.chat.component.messageflow.convert;

import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.IMessageViewConfigService;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 *
 * message convert
 *
 */
public class MessageConvertUtil {

    /**
     * Order of checks: a non-null direction from the config service wins; with no account, the
     * stored direction is returned; a stored SEND is kept; otherwise a sender matching the
     * account's long nick or its user id as a string counts as SEND. For example, userId 42 with
     * sender targetId "42" gives SEND.
     */
    public static int getMsgDirection(Message message, ConvertContext context){
        IMessageViewConfigService messageViewConfigService = context.getMessageViewConfigService();
        IAccount account = context.getAccount();
        if(messageViewConfigService != null){
            NewMessageExtUtil.Direction messageDirection = messageViewConfigService.getMessageDirection(message);
            if(messageDirection != null){
                return messageDirection.getValue();
            }
        }
        if(account == null){
            return  NewMessageExtUtil.getDirection(message);
        }
        if(NewMessageExtUtil.getDirection(message) == NewMessageExtUtil.Direction.SEND.getValue()){
            return NewMessageExtUtil.Direction.SEND.getValue();
        }
        String targetId = message.getSender().getTargetId();
        if(account.getLongNick().equals(targetId)||String.valueOf(account.getUserId()).equals(targetId)){
            // Writes SEND back onto the message, so the next call returns early at the
            // stored-direction check.
            NewMessageExtUtil.setDirection(message,NewMessageExtUtil.Direction.SEND);
            return NewMessageExtUtil.Direction.SEND.getValue();
        }else{
            return NewMessageExtUtil.Direction.RECEIVE.getValue();
        }
    }

}
