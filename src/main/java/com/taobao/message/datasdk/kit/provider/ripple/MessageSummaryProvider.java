package com.taobao.message.datasdk.kit.provider.ripple;

import com.taobao.message.service.inter.message.model.Message;

/**
 * The summary text of a message, as shown in the conversation list.
 */
public interface MessageSummaryProvider {

    String getMessageSummary(Message message);
}
