/*
 * Adds relation data to the messages of group conversations. handle maps each message's
 * conversation code to its identifier through ConversationIdentifierCcodeMemCache and collects the
 * messages whose entity type is "G". If there are any, it loads relations for the message senders.
 * It then writes bizType and remark_name into the view maps of group messages whose sender has a
 * relation. Each asynchronous path, errors included, ends by passing the original list to the
 * callback's onData and then onComplete, so a failure only leaves the messages unchanged.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import android.text.TextUtils;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CCMessageRelationOpenPoint implements IMessageViewMapOpenPoint {
    private static final String TAG = "CCMessageRelationOpenPoint";

    /**
     * Set only in the constructor. It stays null if no facade was registered at that time, and
     * then handle turns down every batch.
     */
    private IRelationServiceFacade mIRelationServiceFacade;
    private String identifier;
    private String channelType;

    public CCMessageRelationOpenPoint(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,
                identifier, channelType);
        if(dataSDKServiceFacade != null){
            mIRelationServiceFacade = dataSDKServiceFacade.getRelationService();
        }
    }

    @Override
    public void onInitContext(UserContext userContext) {

    }

    /**
     * Returns true once the asynchronous lookup has started; the callback is called later. Returns
     * false, without touching the callback, when no relation service is available.
     */
    @Override
    public boolean handle(final List<Message> messages, Map<String, Object> context, final DataCallback<List<Message>>
            callback) {
        if(mIRelationServiceFacade != null) {
            // Holds one code per message, duplicates included.
            List<String> conversationCodes = new ArrayList<>();
            for (Message message : messages) {
                conversationCodes.add(message.getConversationCode());
            }
            ConversationIdentifierCcodeMemCache.getInstance(identifier, channelType).getConversationIdentifiers(conversationCodes, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<Map<String, ConversationIdentifier>>() {
                //群消息列表
                final List<Message> groupMessages = new ArrayList<>();

                // A failed identifier lookup sends the messages on unchanged.
                @Override
                public void onError(String code, String msg, Object extra) {
                    MessageLog.e(TAG, "load conv error " + code + " " + msg);
                    callback.onData(messages);
                    callback.onComplete();
                }

                @Override
                public void onData(Map<String, ConversationIdentifier> data) {
                    for (Message message : messages) {
                        ConversationIdentifier conversationIdentifier = data.get(message.getConversationCode());
                        if (conversationIdentifier != null && TextUtils.equals("G", conversationIdentifier.getEntityType())) {
                            groupMessages.add(message);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    // With no group messages the relation lookup is skipped completely.
                    if (CollectionUtil.isEmpty(groupMessages)) {
                        callback.onData(messages);
                        callback.onComplete();
                    } else {
                        MessageLog.e(TAG, "start load relation");
                        List<RelationParam> relationParamList = new ArrayList<>();
                        // Params come from the senders of all messages, not only group ones.
                        // contains relies on RelationParam.equals to drop repeats, scanning the
                        // list once per message.
                        for (Message message : messages) {
                            RelationParam relationParam = new RelationParam(message.getSender());
                            if(!relationParamList.contains(relationParam)) {
                                relationParamList.add(relationParam);
                            }
                        }
                        // The relations are read with FetchStrategy.FORCE_LOCAL.
                        mIRelationServiceFacade.listRelationsByRelationParams(relationParamList, FetchStrategy.FORCE_LOCAL, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Relation>>() {

                            // Collects the relations from every onData call, so the merging waits
                            // until onComplete.
                            private List<Relation> mRelationList = new ArrayList<>();

                            @Override
                            public void onError(String code, String msg, Object extra) {
                                // A failed relation lookup also sends the messages on unchanged.
                                MessageLog.e(TAG, "load relation error " + code + " " + msg);
                                callback.onData(messages);
                                callback.onComplete();
                            }

                            @Override
                            public void onData(List<Relation> data) {
                                if(data != null && data.size() > 0) {
                                    mRelationList.addAll(data);
                                }
                            }

                            @Override
                            public void onComplete() {
                                MessageLog.e(TAG, "end load relation");
                                if(mRelationList.size() > 0) {
                                    // Keyed by target id alone, so when two relations share a
                                    // target id the later one wins.
                                    Map<String, Relation> relationMap = new HashMap<>();
                                    for (Relation relation : mRelationList) {
                                        relationMap.put(relation.getTarget().getTargetId(), relation);
                                    }
                                    // Only group messages are enriched, even though relations were
                                    // loaded for every sender.
                                    for (Message message : groupMessages) {
                                        Relation relation = relationMap.get(message.getSender().getTargetId());
                                        if (relation != null) {
                                            // An empty or null bizType or remark name is not
                                            // written, so any value already in the view map stays.
                                            if (!TextUtils.isEmpty(relation.getBizType())) {
                                                message.getViewMap().put("bizType", relation.getBizType());
                                            }
                                            if (!TextUtils.isEmpty(relation.getTargetRemarkName())) {
                                                message.getViewMap().put("remark_name", relation.getTargetRemarkName());
                                            }
                                        }
                                    }
                                    //添加relation信息到messageList中
                                    callback.onData(messages);
                                    // Both branches send the same list object; any enrichment was
                                    // done on it in place.
                                    callback.onComplete();
                                }else{
                                    callback.onData(messages);
                                    callback.onComplete();
                                }
                            }
                        });
                    }
                }
            });
        }else{
            // No relation service, so the callback is never called on this path.
            return false;
        }
        return true;
   }
}
