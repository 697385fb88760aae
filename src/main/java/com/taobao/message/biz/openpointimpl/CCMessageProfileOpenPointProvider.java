/*
 * Profile open point whose lookup flow is driven by AbstractProfileOpenPointProvider. This
 * subclass only supplies the services, a message filter and empty hooks. Both services come from
 * the DataSDKService held in GlobalContainer under the inherited identifier and type fields.
 */
package com.taobao.message.biz.openpointimpl;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CCMessageProfileOpenPointProvider extends AbstractProfileOpenPointProvider {
    public CCMessageProfileOpenPointProvider(String identifier, String appKey) {
        super(identifier, appKey);
    }

    public CCMessageProfileOpenPointProvider(String appKey, String envType, String ccode, String host) {
        super(appKey, envType, ccode, host);
    }

    /**
     * Looked up again on each call rather than stored, so it returns whatever DataSDKService the
     * container holds at that moment.
     */
    @Override
    protected ProfileService getProfileService() {
        return GlobalContainer.getInstance().get(DataSDKService.class, identifier, type).getProfileService();
    }

    @Override
    protected ConversationService getConversationService() {
        return GlobalContainer.getInstance().get(DataSDKService.class, identifier, type).getConversationService();
    }

    /**
     * Returns false for every message and profile pair.
     */
    @Override
    protected boolean isRefresh(Message message, Profile profile) {
        return false;
    }

    /**
     * True only when the conversation identifier's entity type equals "U" or "G"; any other entity
     * type gives false.
     */
    @Override
    protected boolean isMessageFilter(Message message) {
        return TextUtils.equals("U", message.getConversationIdentifier().getEntityType())
                || TextUtils.equals("G", message.getConversationIdentifier().getEntityType());
    }

    /**
     * Left empty, so nothing runs before the base class lists profiles.
     */
    @Override
    protected void beforeListProfile(ProfileService profileService, List<ProfileParam> params, List<Message> messages,
                                     DataCallback callback, AtomicInteger integer, int dataSize) {

    }

}
