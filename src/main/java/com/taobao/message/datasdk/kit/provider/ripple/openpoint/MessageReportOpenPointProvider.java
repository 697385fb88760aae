package com.taobao.message.datasdk.kit.provider.ripple.openpoint;

import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * Completes messages before they are reported; returns whether it took them.
 */
public interface MessageReportOpenPointProvider {

    boolean handle(List<Message> messages, Map<String, Object> extra, DataCallback<List<Message>> callback);
}
