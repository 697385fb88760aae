/*
 * Read-status rule for another business type: read status is enabled only when the conversation
 * type is 1, whatever the message.
 */
package com.taobao.message.chat.config;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public class DTalkMessageViewConfigAdapter extends MessageViewConfigAdapter {

    public DTalkMessageViewConfigAdapter(String bizType, String identifier) {
        super(bizType, identifier);
    }

    @Override
    public boolean enableReadStatus(int conversationType, Message message) {
        if(conversationType == 1){
            return true;
        }
        return false;
    }

}
