package com.taobao.message.datasdk.facade.inter.impl.viewmap;

import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * Fills the view map of messages before they are shown. handle returns true when it took the list
 * and will answer through the callback, false when it leaves the list as it is.
 */
public interface IMessageViewMapOpenPoint extends IBaseSdkPoint {

    boolean handle(List<Message> messages, Map<String, Object> context, DataCallback<List<Message>> callback);
}
