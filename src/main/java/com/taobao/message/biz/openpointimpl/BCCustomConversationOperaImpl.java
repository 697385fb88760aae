/*
 * Keeps split-flow conversation context in step with entering and leaving a conversation for one
 * account. Entering sets the context only when conversations are merged, mapping the conversation
 * code to the fetched conversation id. Leaving always clears that context and drops this
 * conversation's messages from MessageCacheManager, the cache the profile provider uses for
 * refreshes. Both calls return true, and both expect an account to exist for the identity.
 */
package com.taobao.message.biz.openpointimpl;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.biz.MessageCacheManager;
import com.taobao.message.biz.splitflow.ConversationIdFetcher;
import com.taobao.message.biz.splitflow.SplitFlowManager;
import com.taobao.message.datasdk.im.openpoint.IMConverationCustomeOperate;
import com.taobao.message.service.inter.conversation.model.Conversation;

import java.util.Map;

public class BCCustomConversationOperaImpl implements IMConverationCustomeOperate {
    private static final String TAG = "BCCustomConversationOperaImpl";
    private String mIdentity;
    private String mIdentityType;

    public BCCustomConversationOperaImpl(String identity, String identityType){
        mIdentity = identity;
        mIdentityType = identityType;
    }

    @Override
    public boolean enterConversation(Conversation conversation, Map<String, Object> extra) {
        IAccount iAccount = AccountContainer.getInstance().getAccount(mIdentity);
        if (ConversationIdFetcher.isConversationMerged()) {
            SplitFlowManager.getInstance(iAccount.getLongNick())
                    .changeConversationContext(conversation.getConvCode().getCode(), ConversationIdFetcher.fetchConversationId(
                            conversation.getConvCode().getCode()));
        }
        return true;
    }
    @Override
    public boolean leaveConversation(Conversation conversation, Map<String, Object> extra) {
        IAccount iAccount = AccountContainer.getInstance().getAccount(mIdentity);
        SplitFlowManager.getInstance(iAccount.getLongNick()).clearConversationContext(conversation.getConvCode().getCode());
        MessageCacheManager.getInstance(mIdentity,mIdentityType).clearMessage(conversation.getConversationIdentifier());
        return true;
    }
}
