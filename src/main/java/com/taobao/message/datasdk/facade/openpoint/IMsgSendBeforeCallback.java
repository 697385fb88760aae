/*
 * Callback through which a before-send hook passes back a message list together with an ext map.
 */
package com.taobao.message.datasdk.facade.openpoint;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.List;
import java.util.Map;

public interface IMsgSendBeforeCallback {
    void callback(List<SendMessageModel> messageList, Map<String, Object> ext);
}
