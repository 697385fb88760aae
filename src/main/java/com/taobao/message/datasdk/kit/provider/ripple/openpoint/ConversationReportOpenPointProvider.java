package com.taobao.message.datasdk.kit.provider.ripple.openpoint;

import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

/**
 * Completes conversations before they are reported; returns whether it took them.
 */
public interface ConversationReportOpenPointProvider {

    boolean handle(List<Conversation> conversations, DataCallback<List<Conversation>> callback);
}
