/*
 * Holds a list of messages together with three booleans named for unread count, at-message and
 * summary updates. The constructor sets them from its arguments in that order. All four are public
 * and can be changed afterwards.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.message.model.Message;

import java.io.Serializable;
import java.util.List;

public class ConversationMessageSummaryUpdateData implements Serializable {
    public List<Message> messages;
    public boolean needUpdateUnreadNum;
    public boolean needUpdateAtMsg;
    public boolean needUpdateSummary;

    public ConversationMessageSummaryUpdateData(List<Message> messages, boolean needUpdateUnreadNum, boolean needUpdateAtMsg, boolean needUpdateSummary) {
        this.messages = messages;
        this.needUpdateUnreadNum = needUpdateUnreadNum;
        this.needUpdateAtMsg = needUpdateAtMsg;
        this.needUpdateSummary = needUpdateSummary;
    }
}
