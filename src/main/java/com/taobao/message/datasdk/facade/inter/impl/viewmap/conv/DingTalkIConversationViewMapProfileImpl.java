/*
 * Profile view-map handler that reuses its parent's profile listing unchanged. It changes only how
 * displayName is formed and turns conversation view-map refreshes into a no-op.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.List;
import java.util.Map;

public class DingTalkIConversationViewMapProfileImpl extends ImIConversationViewMapProfileImpl {

    public DingTalkIConversationViewMapProfileImpl(String identity, String identityType){
        super(identity,identityType);
    }

    /**
     * Delegates unchanged to the parent implementation.
     */
    @Override
    protected void doListProfile(IProfileServiceFacade iProfileService, List<ProfileParam> profileParams, Map<String, Conversation> targetIdWithConversation, List<Conversation> conversations, final DataCallback<List<Conversation>> callback) {
        super.doListProfile(iProfileService, profileParams, targetIdWithConversation, conversations, callback);
    }


    @Override
    protected void mergeDisplayName(Conversation conversation, String displayName) {
        if (!com.taobao.message.kit.util.TextUtils.isEmpty(displayName)) {
            conversation.setViewMapValue("displayName", displayName);
            String branch = ValueUtil.getString(conversation.getExt(),"branch");
            if (!TextUtils.isEmpty(branch)) {
                conversation.setViewMapValue("displayName", displayName + "(" + branch + ")");
            }
        } else {
            conversation.setViewMapValue("displayName",conversation.getConversationContent().getConversationName());
        }
    }

    /**
     * Empty override, so refreshViewMap calls on this instance never reach the view-map service.
     */
    @Override
    protected void refreshViewMap(List<Conversation> conversations, String identity ,String identityType ) {
        //do nothing
    }

}
