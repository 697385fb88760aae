/*
 * Fills message view maps with display name, avatar and decorated head URL for conversations whose
 * entity type is "UU" or "PU". generateProfileParam and setMessageViewMap pick the target per
 * message the same way: the sender when it is the current user, otherwise the conversation's
 * target. The profiles requested are therefore the ones matched later. isRefresh always returns
 * false, and beforeListProfile prepares nothing.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.util.DecorateHeadViewMapUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.HashMap;
import java.util.List;

public class ImbaMessageProfileOpenPoint extends AbstractProfileOpenPoint {
    public ImbaMessageProfileOpenPoint(String identify, String accountType) {
        super(identify, accountType);
    }

    public ImbaMessageProfileOpenPoint(String identify, String accountType, String subType, String source) {
        super(identify, accountType, subType, source);
    }

    @Override
    protected void beforeListProfile(Conversation conversation, List<ProfileParam> list, List<Message> list1) {
        //do nothing
    }

    @Override
    protected IConversationServiceFacade getConversationService() {
        return GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getConversationService();
    }

    @Override
    protected IProfileServiceFacade getProfileService() {
        return GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getProfileService();
    }

    @Override
    protected boolean isMessageFilter(Message message, ConversationIdentifier conversationIdentifier) {
        // Only "UU" and "PU" conversations are handled by this open point.
        return (TextUtils.equals("UU",conversationIdentifier.getEntityType()) || TextUtils.equals("PU",conversationIdentifier.getEntityType()));
    }

    @Override
    protected boolean isRefresh(Message message, Profile profile) {
        return false;
    }

    @Override
    protected void setMessageViewMap(Conversation conversation, List<Message> messageListTmp, List<Profile> profileResultList) {
        for (Message message : messageListTmp) {
            Target reqTarget = null;
            if(TextUtils.equals(this.userId, message.getSender().getTargetId())) {
                reqTarget = message.getSender();
            } else {
                reqTarget = conversation.getConversationIdentifier().getTarget();
            }
            for (Profile profile : profileResultList) {
                if (TextUtils.equals(reqTarget.getTargetId(), profile.getTarget().getTargetId()) &&
                        TextUtils.equals(reqTarget.getTargetType(), profile.getTarget().getTargetType())) {
                    if (message.getViewMap() == null) {
                        message.setViewMap(new HashMap<String,Object>());
                    }
                    if (!TextUtils.isEmpty(profile.getDisplayName())) {
                        message.getViewMap().put("displayName", profile.getDisplayName());
                    }
                    if (!TextUtils.isEmpty(profile.getAvatarURL())) {
                        message.getViewMap().put("avatarURL", profile.getAvatarURL());
                    }
                    message.getViewMap().put("profile_data_load_flag", true);
                    DecorateHeadViewMapUtil.setMessageViewMapDecroateHeadUrl4NewChannel(profile, message);
                }
            }
        }
    }

    @Override
    protected ProfileParam generateProfileParam(Message message, Conversation conversation) {
        ProfileParam profileParam = null;
        if (TextUtils.equals(this.userId, message.getSender().getTargetId())){
            profileParam = new ProfileParam(message.getSender());
        }else {
            profileParam = new ProfileParam(conversation.getConversationIdentifier().getTarget());
        }

        return profileParam;
    }
}
