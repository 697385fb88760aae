/*
 * Fills in missing message summaries for message-report nodes. Subclasses call mergeSummary on a
 * list before passing data on, and it asks the summary provider configured for this identifier and
 * type to produce text for each message that has none.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagereport;

import android.text.TextUtils;

import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.datasdk.kit.provider.ripple.MessageSummaryProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;

public abstract class AbstractMessageMergeViewNode<IN_PARAM,OUT_PARAM> implements INode<IN_PARAM,OUT_PARAM> {

    protected IdentifierSupport identifierSupport;

    protected AbstractMessageMergeViewNode(IdentifierSupport identifierSupport){
        this.identifierSupport = identifierSupport;
    }

    /**
     * Changes the messages in place and returns at once on a null or empty list. Messages that
     * already have a summary are left as they are. If no provider is configured, the summary stays
     * empty.
     */
    protected void mergeSummary(List<Message> target){
        if (CollectionUtil.isEmpty(target)){
            return;
        }
        for (Message message : target){
            if (TextUtils.isEmpty(message.getSummary())){
                MessageSummaryProvider messageSummaryProvider = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(identifierSupport.getIdentifier(),identifierSupport.getType()).getMessageSummaryProvider();
                if(messageSummaryProvider != null) {
                    message.setSummary(messageSummaryProvider.getMessageSummary(message));
                }
            }
        }
    }
}
