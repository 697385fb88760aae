/*
 * Hook that computes a summary string for one message, and it also receives a user context through
 * IBaseSdkPoint.
 */
package com.taobao.message.datasdk.facade.openpoint;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public interface IMessageSummaryOpenPoint extends IBaseSdkPoint{

    public String calculateMsgSummary(final Message message);
}
