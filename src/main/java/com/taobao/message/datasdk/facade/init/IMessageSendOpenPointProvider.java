/*
 * Contract for a message-send provider. prepareMsg is called before a message is sent.
 * processBeforeSendRemote runs before the underlying SDK send, for work such as uploading images
 * and video. MessageSendData pairs a status, a progress value and a message. Its status constants
 * 1, 2 and 3 differ from the 0, 11 and 13 that BaseMessageSendOpenPointProvider writes into
 * SendMessageProgress.
 */
package com.taobao.message.datasdk.facade.init;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.List;

public interface IMessageSendOpenPointProvider {

    /**
     * 消息发送前调用
     * @param messages
     * @return true:存在对应业务的发送 false:不存在
     */
    boolean prepareMsg(List<Message> messages, DataCallback<List<Message>> callback);

    /**
     * 发送底层服务(sdk)之前，做一些处理操作，比如上传图片，视频等
     * @param messages
     */
    boolean processBeforeSendRemote(List<Message> messages, DataCallback<List<SendMessageProgress>> callback);


    class MessageSendData {

        public static final int STATUS_SENDING = 1;
        public static final int STATUS_FINISHED = 2;
        public static final int STATUS_FAILED = 3;
        /**
         * Expected to hold one of the three STATUS constants above.
         */
        public int sendStatus;
        public int progress;
        public com.taobao.messagesdkwrapper.messagesdk.msg.model.Message message;

        public MessageSendData() {
        }

        @Override
        public String toString() {
            return "MessageSendData{" +
                    "sendStatus=" + sendStatus +
                    ", progress=" + progress +
                    ", message=" + message +
                    '}';
        }

        public MessageSendData(int sendStatus, int progress, Message message) {
            this.sendStatus = sendStatus;
            this.progress = progress;
            this.message = message;
        }

    }
}
