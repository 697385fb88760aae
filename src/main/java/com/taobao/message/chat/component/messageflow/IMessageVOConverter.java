/*
 * Lists of SDK messages map to lists of view objects, and single view objects map back to one
 * message; setStableProbeHook takes a hint string.
 */
package com.taobao.message.chat.component.messageflow;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * Message 与 MessageVO 之间的转换
 *
 */

public interface IMessageVOConverter {

	public void setStableProbeHook(String hint);	
	
	public List<MessageVO> convert(List<Message> messages);	
	
	public Message convert(MessageVO messageVO);
	
}
