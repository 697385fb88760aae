/*
 * Builds the extension services for one identifier and business type. It looks up the base
 * DataSDKService registered in DataSDKEntry for that same pair and wraps its message and
 * conversation services in Imba extension implementations. All wiring happens once in the
 * constructor, and the getters only hand back the stored instances, so every caller of one object
 * shares the same service objects. The base service must already be obtainable from DataSDKEntry
 * when this object is built.
 */
package com.taobao.message.platform.service.impl;

import com.taobao.message.platform.service.DataSDKEntry;
import com.taobao.message.service.base.conversation.ImbaConversationExtServiceImpl;
import com.taobao.message.service.base.message.ImbaMessageExtServiceImpl;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.conversation.ConversationExtService;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.event.EventService;
import com.taobao.message.service.inter.group.GroupExtService;
import com.taobao.message.service.inter.message.MessageExtService;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.profile.ProfileExtService;
import com.taobao.message.service.inter.relation.RelationExtService;

/**
 * imba扩展service实现
 *
 */
public class ImbaServiceExtImpl implements DataSDKExtService {
    private String mIdentity;
    private String mBizType;
    private MessageExtService mImbaMessageExtService;
    private ConversationExtService mImbaConversationExtService;
    private RelationExtService mImbaRelationExtService;
    private ProfileExtService mImbaProfileExtService;

    /**
     * If DataSDKEntry.get returns null for this identifier and bizType, the chained getter call
     * throws NullPointerException and no object is created.
     */
    public ImbaServiceExtImpl(String identifier, String bizType) {
        mIdentity = identifier;
        mBizType = bizType;
        MessageService messageService = DataSDKEntry.get(DataSDKService.class, identifier, bizType).getMessageService();
        mImbaMessageExtService = new ImbaMessageExtServiceImpl(mIdentity, mBizType, messageService);
        // A second lookup with the same keys fetches the conversation service, which is wrapped
        // the same way as the message service above.
        ConversationService conversationService = DataSDKEntry.get(DataSDKService.class, identifier, bizType).getConversationService();
        mImbaConversationExtService = new ImbaConversationExtServiceImpl(mIdentity, mBizType, conversationService);
    }

    @Override
    public String getIdentifier() {
        return mIdentity;
    }

    @Override
    public String getType() {
        return mBizType;
    }

    @Override
    public MessageExtService getMessageExtService() {
        return mImbaMessageExtService;
    }

    @Override
    public ConversationExtService getConversationExtService() {
        return mImbaConversationExtService;
    }

    @Override
    public RelationExtService getRelationExtService() {
        return mImbaRelationExtService;
    }

    @Override
    public ProfileExtService getProfileExtService() {

        return mImbaProfileExtService;
    }

    /**
     * No event or group extension service is built here, so these two getters return null and
     * callers have to check for it.
     */
    @Override
    public EventService getEventService() {
        return null;
    }

    @Override
    public GroupExtService getGroupExtService() {
        return null;
    }
}
