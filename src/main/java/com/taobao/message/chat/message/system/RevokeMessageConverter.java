/*
 * Replaces any message's content with one line of text saying which side recalled it, without an
 * avatar or bubble. It accepts every message type and always succeeds, so choosing which messages
 * get this treatment is left to the caller.
 */
package com.taobao.message.chat.message.system;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.convert.MessageConvertUtil;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.ui.messageflow.view.extend.text.Text;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * A recalled message (status 2) is shown as a line saying who recalled it, in place of its body.
 */
public class RevokeMessageConverter implements ITypeMessageConverter {

    @Override
    public boolean isSupport(int msgType) {
        // Accepts every type; the type gives no filtering here.
        return true;
    }

    @Override
    public boolean convert(Message message, ConvertContext convertContext, MessageVO vo) {
        // Only the SEND direction reads as "you"; any other direction value reads as the other
        // side.
        boolean mine = MessageConvertUtil.getMsgDirection(message, convertContext) == NewMessageExtUtil.Direction.SEND.getValue();
        vo.content = new Text(mine ? "你撤回了一条消息" : "对方撤回了一条消息");
        // No avatar and no bubble, so the row shows as a bare line of text.
        vo.headType = MessageVO.HEAD_TYPE_NONE;
        vo.needBubble = false;
        return true;
    }
}
