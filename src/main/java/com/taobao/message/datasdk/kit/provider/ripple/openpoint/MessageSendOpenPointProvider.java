package com.taobao.message.datasdk.kit.provider.ripple.openpoint;

import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

/**
 * Business steps of sending: preparing the messages, and work before they go to the server
 * (such as uploading media). Each returns whether it took the messages.
 */
public interface MessageSendOpenPointProvider {

    boolean prepareMsg(List<Message> messages, DataCallback<List<Message>> callback);

    boolean processBeforeSendRemote(List<Message> messages, DataCallback<List<MessageSendData>> callback);

    /**
     * A message's state before it is sent: send status, progress (-1 when failed) and the message.
     */
    class MessageSendData {
        public int sendStatus;
        public int progress;
        public Message message;

        public MessageSendData() {
        }

        public MessageSendData(int sendStatus, int progress, Message message) {
            this.sendStatus = sendStatus;
            this.progress = progress;
            this.message = message;
        }
    }
}
