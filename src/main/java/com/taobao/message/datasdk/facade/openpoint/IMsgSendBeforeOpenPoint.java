/*
 * Hook that receives the outgoing messages and an ext map before sending. It also gets an
 * IMsgSendBeforeCallback, which takes the same pair of types, to pass the prepared batch onward.
 */
package com.taobao.message.datasdk.facade.openpoint;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.List;
import java.util.Map;

/**
 * 消息发送之前的描点
 */
public interface IMsgSendBeforeOpenPoint {
    void prepareMsg(List<SendMessageModel> messageList, Map<String, Object> ext, IMsgSendBeforeCallback callback);
}
