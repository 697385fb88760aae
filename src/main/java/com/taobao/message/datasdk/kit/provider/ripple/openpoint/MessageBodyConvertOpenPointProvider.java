package com.taobao.message.datasdk.kit.provider.ripple.openpoint;

import com.taobao.message.service.inter.message.model.BaseMsgBody;

/**
 * Turns a message's stored data into its body by message type, and back.
 */
public interface MessageBodyConvertOpenPointProvider {

    BaseMsgBody convertToBody(int msgType, String msgData);

    String convertToMsgData(int msgType, BaseMsgBody msgBody);
}
