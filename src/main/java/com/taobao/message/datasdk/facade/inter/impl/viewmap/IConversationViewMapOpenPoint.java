package com.taobao.message.datasdk.facade.inter.impl.viewmap;

import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;

/**
 * Fills the view map of conversations before they are shown. handle returns true when it took the
 * list and will answer through the callback, false when it leaves the list as it is.
 */
public interface IConversationViewMapOpenPoint extends IBaseSdkPoint {

    boolean handle(List<Conversation> conversations, DataCallback<List<Conversation>> callback);
}
