package com.taobao.message.chat.component.messageflow.convert;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * 消息高级转换接口，可更加精细的处理数据和UI
 */

public interface IAdvMessageConvert {
    /**
     * after vo construct
     * @param message
     * @param convertContext
     * @param vo
     */
    void onConvertBodyAfter(Message message, ConvertContext convertContext, MessageVO vo);

    /**
     * before vo construct
     * @param message
     * @param convertContext
     * @param vo
     */
    void onConvertBodyBefore(Message message, ConvertContext convertContext, MessageVO vo);
}
