package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationViewMapServiceFacde;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;

/**
 * The view map service of one account. It follows the conversation service of the given type
 * (addConversationServiceListener), which must be registered before.
 */
public class ConversationViewMapServiceFacadeImpl implements IConversationViewMapServiceFacde {

    private static final String TAG = "ConversationViewMapServiceFacadeImpl";

    private final String mIdentity;

    public ConversationViewMapServiceFacadeImpl(String identity) {
        this.mIdentity = identity;
    }

    public void addConversationServiceListener(String type) {
        IConversationServiceFacade conversationService = GlobalContainer.getInstance().get(IConversationServiceFacade.class, mIdentity, type);
        if (conversationService == null) {
            MessageLog.e(TAG, "addConversationServiceListener: no conversation service for " + mIdentity + " " + type);
        }
    }
}
