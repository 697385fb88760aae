/*
 * Profile open point that fills the base-class hooks for conversations whose entity type is "U" or
 * "G". Each hook looks up its conversation and profile services in GlobalContainer using
 * identifier and type. For group conversations it copies each sender's view-map "bizType" into the
 * matching profile request. It never asks for a refresh. The four-argument constructor also
 * registers a relation listener that empties the inherited profileLruCache on every relation
 * update, so later lookups rebuild the cache.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfRelationUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.List;

public class CCMessageProfileOpenPoint extends AbstractProfileOpenPoint {

    /**
     * Only updates matter here: add and delete do nothing. An update clears every cached profile,
     * not just the ones the changed relations point to.
     */
    private RelationService.EventListener relationEventListener = new RelationService.EventListener() {

        @Override
        public void onRelationAdd(List<Relation> list) {

        }

        @Override
        public void onRelationDel(List<RelationParam> list) {

        }

        @Override
        public void onRelationUpdate(List<NtfRelationUpdateData> list) {
            profileLruCache.evictAll();
        }
    };

    /**
     * This constructor registers no relation listener, so an instance built with it keeps cached
     * profiles when relations change.
     */
    public CCMessageProfileOpenPoint(String identifier, String type) {
        super(identifier, type);
    }

    public CCMessageProfileOpenPoint(String identifier, String type, String key, String prefix) {
        super(identifier, type, key, prefix);
        addRelationEventListener();
    }

    /**
     * The facade and relation service are looked up once, at construction. If either is missing,
     * nothing is registered and no retry happens later.
     */
    private void addRelationEventListener() {
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,
                identifier, type);
        if (dataSDKServiceFacade != null && dataSDKServiceFacade.getRelationService() != null) {
            dataSDKServiceFacade.getRelationService().addEventListener(relationEventListener);
        }
    }

    /**
     * Returns true for single ("U") and group ("G") entity types and false for any other.
     */
    @Override
    protected boolean isMessageFilter(Message message, ConversationIdentifier conversationIdentifier) {
        return TextUtils.equals("U", conversationIdentifier.getEntityType()) || TextUtils.equals(
                "G", conversationIdentifier.getEntityType());
    }

    /**
     * Reads the "bizType" view-map entry, which CCMessageRelationOpenPoint writes from relation
     * data. The loop runs over messages × params. A param whose target id matches a sender takes
     * that message's bizType, so later messages overwrite earlier ones. Example: sender A sends
     * "x" and then "y", and A's param ends with "y".
     */
    @Override
    protected void beforeListProfile(Conversation conversation, List<ProfileParam> paramList, List<Message> messages) {
        if(TextUtils.equals("G", conversation.getConversationIdentifier().getEntityType())){
            for(Message message : messages){
                for(ProfileParam profileParam : paramList){
                    if(TextUtils.equals(profileParam.getTarget().getTargetId(), message.getSender().getTargetId()) && message.getViewMap().containsKey("bizType")){
                        profileParam.setBizType((String) message.getViewMap().get("bizType"));
                    }
                }
            }
        }
    }

    /**
     * Always false, whatever the message or profile.
     */
    @Override
    protected boolean isRefresh(Message message, Profile profile) {
        return false;
    }

    /**
     * The facade is fetched from GlobalContainer on every call, not kept in a field.
     */
    @Override
    protected IConversationServiceFacade getConversationService() {
        return GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getConversationService();
    }

    @Override
    protected IProfileServiceFacade getProfileService() {
        return GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getProfileService();
    }

}
