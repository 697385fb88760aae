package com.taobao.messagesdkwrapper.messagesdk.msg.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

@Keep
public interface IConversationOpenPoint {

	/**
	 * 使用创建会话功能
	 * 
	 * @return ture：使用，false：不使用
	 */
	boolean useLocalConversation();

	/**
	 * 增加新消息时处理未读数
	 * 
	 * @param conv
	 *            消息所在会话
	 * @param msgs
	 *            消息列表
	 *
	 * @return 每条消息看的未读计算 正常是1
	 */
	Map<String /* syncid */, Object> handleNewMessages(Conversation conv, List<Message> msgs);

}
