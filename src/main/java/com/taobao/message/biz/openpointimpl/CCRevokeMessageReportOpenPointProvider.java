/*
 * Handles the revoke report open point by retyping the affected messages in place and returning
 * the same list.
 */
package com.taobao.message.biz.openpointimpl;

import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageReportOpenPointProvider;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * Description:消息撤回操作
 */
public class CCRevokeMessageReportOpenPointProvider implements MessageReportOpenPointProvider {
    @Override
    public boolean handle(List<Message> operationMessages, Map<String, Object> paramMap, DataCallback<List<Message>> dataCallback) {

        // Only messages whose delete status is 2 change. The list is not filtered, so all other
        // messages pass through untouched.
        for (Message message : operationMessages) {
            if (message.getDeleteStatus() == 2) {
                // 撤回状态的消息修改消息类型
                message.setMsgType(108);
            }
        }

        // Results are delivered synchronously, onData then onComplete, before handle returns true.
        dataCallback.onData(operationMessages);
        dataCallback.onComplete();

        return true;
    }
}
