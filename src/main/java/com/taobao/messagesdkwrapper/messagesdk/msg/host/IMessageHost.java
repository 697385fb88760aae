/*
 * Host interface that gives the message layer its conversation and message open points, plus a
 * size limit for listing all conversations.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.host;

import android.support.annotation.Keep;

@Keep
public interface IMessageHost {

	// 获取会话开放点接口
	IConversationOpenPoint getConvOpenPoint();

	// 获取消息开放点接口
	IMessageOpenPoint getMsgOpenPoint();

	int getMaxSizeOnListAllConversation();
}
