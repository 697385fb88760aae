package com.taobao.message.chat.component.messageflow.convert;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * 消息转换接口
 * 在msgtype确定的情况下，用这个接口处理消息
 */

public interface ITypeMessageConverter {
    /**
     * 是不是支持这个msgType
     * @param msgType
     * @return
     */
    boolean isSupport(int msgType);

    /**
     * 消息转换
     * @param message
     * @param convertContext
     * @param vo
     * @return 转换是否执行成功
     */
    boolean convert(Message message, ConvertContext convertContext, MessageVO vo);
}
