/*
 * Provides a message summary by passing each message to MessageSummaryUtil.
 */
package com.taobao.message.biz.openpointimpl;

import com.taobao.message.biz.util.MessageSummaryUtil;
import com.taobao.message.datasdk.kit.provider.ripple.MessageSummaryProvider;
import com.taobao.message.service.inter.message.model.Message;

public class BCMessageSummaryOpenPointProvider implements MessageSummaryProvider {

    @Override
    public String getMessageSummary(Message message) {
        return MessageSummaryUtil.getMessageSummary(message);
    }
}
