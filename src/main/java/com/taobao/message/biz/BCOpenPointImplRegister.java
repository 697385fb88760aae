/*
 * Connects one account, keyed by identifier and type, to the messaging data SDK. It registers a
 * CloudMessageNode and a BCCustomSendMessageImpl in GlobalContainer and builds a
 * DataSDKOpenPointProvider whose getters hand out the account's hook implementations. That
 * provider is then injected through DataSDKEntry. The same cloud node object is both registered in
 * the container and returned as the message-list roaming hook, so both paths share its state. Both
 * container registrations happen before injectOpenPoint, so they are in place when the SDK
 * receives the provider.
 */
package com.taobao.message.biz;

import com.taobao.message.biz.cloud.CloudMessageNode;
import com.taobao.message.biz.openpointimpl.BCCustomReportMessageImpl;
import com.taobao.message.biz.openpointimpl.BCCustomSendMessageImpl;
import com.taobao.message.biz.openpointimpl.BCMessageBodyConvertOpenPointProvider;
import com.taobao.message.biz.openpointimpl.BCMessageSummaryOpenPointProvider;
import com.taobao.message.biz.openpointimpl.DefaultMessageSaveDBOpenPointProvider;
import com.taobao.message.biz.openpointimpl.DefaultMessageSearchMigrateOpenPointProvider;
import com.taobao.message.biz.openpointimpl.ImBcMessageProfileOpenPointProvider;
import com.taobao.message.biz.openpointimpl.ImBcMessageReceiveOpenPointProvider;
import com.taobao.message.biz.viewmap.ConversationLastMessageViewMapImpl;
import com.taobao.message.biz.viewmap.ImBcConversationViewMapDataCache;
import com.taobao.message.biz.viewmap.ImConversationViewMapProfileImpl;
import com.taobao.message.datasdk.im.openpoint.IMPCustomSendMessage;
import com.taobao.message.datasdk.im.openpoint.router.ConversationOperateDefaultRouter;
import com.taobao.message.datasdk.im.openpoint.router.MessageBeforeSaveDBDefaultRouter;
import com.taobao.message.datasdk.im.openpoint.router.SendMessageDefaultRouter;
import com.taobao.message.datasdk.kit.provider.DataSDKOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.group.GroupNameMergeOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.ripple.MessageSummaryProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationEnterLeaveOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationGetFilterOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationReportOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageBeforeSaveDBOpenProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageBodyConvertOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageListRoamOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageReceiveOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageReportOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageSaveDBOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageSearchMigrateOpenPointprovider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageSendOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageSendResultOpenPointProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.platform.service.DataSDKEntry;

import java.util.ArrayList;
import java.util.List;

public class BCOpenPointImplRegister {
    public static void register(final String identifier, final String type, final String userId){

        //注册cloudNode
        final CloudMessageNode cloudMessageNode = new CloudMessageNode(identifier, type);
        // Keyed by class plus the identifier and type pair, the same pair handed to most hooks
        // below.
        GlobalContainer.getInstance().register(CloudMessageNode.class, identifier, type, cloudMessageNode);

        // Every getter except the roaming one builds a new object on each call, so two calls to
        // the same getter share no hook state; the anonymous class captures identifier, type and
        // userId from register's parameters.
        DataSDKOpenPointProvider dataSDKOpenPointProvider = new DataSDKOpenPointProvider() {
            @Override
            public MessageSummaryProvider getMessageSummaryProvider() {
                return new BCMessageSummaryOpenPointProvider();
            }

            @Override
            public MessageReceiveOpenPointProvider getMessageReceiveOpenPointProvider() {
                // This receive hook takes userId and a fixed "3" rather than identifier and type.
                return new ImBcMessageReceiveOpenPointProvider(userId, "3");
            }

            @Override
            public MessageSendOpenPointProvider getMessageSendOpenPointProvider() {
                // Sending goes through the default router for this identifier and type;
                // BCCustomSendMessageImpl, registered further down, is a separate
                // IMPCustomSendMessage entry in GlobalContainer.
                return new SendMessageDefaultRouter(identifier, type);
            }

            @Override
            public List<MessageReportOpenPointProvider> getMessageReportOpenPointProviders() {
                // A fresh list is built on each call, holding BCCustomReportMessageImpl followed
                // by ImBcMessageProfileOpenPointProvider, so a caller changing it does not affect
                // later calls.
                List<MessageReportOpenPointProvider> messageReportOpenPointProviderList = new ArrayList<>();
                messageReportOpenPointProviderList.add(new BCCustomReportMessageImpl(identifier, type));
                messageReportOpenPointProviderList.add(new ImBcMessageProfileOpenPointProvider(identifier, type, userId, type));
                return messageReportOpenPointProviderList;
            }

            @Override
            public List<ConversationReportOpenPointProvider> getConversationReportOpenPointProviders() {
                // The list holds ImBcConversationViewMapDataCache,
                // ConversationLastMessageViewMapImpl and ImConversationViewMapProfileImpl in that
                // order; only the middle one also receives userId.
                List<ConversationReportOpenPointProvider> conversationReportOpenPointProviders = new ArrayList<>();
                conversationReportOpenPointProviders.add(new ImBcConversationViewMapDataCache(identifier, type));
                conversationReportOpenPointProviders.add(new ConversationLastMessageViewMapImpl(identifier, type, userId));
                conversationReportOpenPointProviders.add(new ImConversationViewMapProfileImpl(identifier,type));
                return conversationReportOpenPointProviders;
            }


            @Override
            public MessageListRoamOpenPointProvider getMessageListRoamOpenPointProvider() {
                // Returns the instance registered in GlobalContainer above rather than a new one,
                // so roaming and container lookups use the same node.
                return cloudMessageNode;
            }

            @Override
            public MessageBeforeSaveDBOpenProvider getMessageBeforeSaveDBOpenPointProvider() {
                // The before-save, save, enter/leave and search-migrate hooks are the default
                // classes; of these only the save hook also takes userId.
                return new MessageBeforeSaveDBDefaultRouter(identifier, type);
            }

            @Override
            public MessageSaveDBOpenPointProvider getMessageSaveDBOpenPointProvider() {
                return new DefaultMessageSaveDBOpenPointProvider(identifier, type, userId);
            }

            @Override
            public ConversationEnterLeaveOpenPointProvider getConversationEnterLeaveOpenPointProvider() {
                return new ConversationOperateDefaultRouter(identifier, type);
            }

            @Override
            public MessageBodyConvertOpenPointProvider getMessageBodyConvertOpenPointProvider() {
                return new BCMessageBodyConvertOpenPointProvider();
            }

            @Override
            public MessageSearchMigrateOpenPointprovider getMessageSearchMigrateOpenPointprovider() {
                return new DefaultMessageSearchMigrateOpenPointProvider(identifier, type);
            }

            // Null means no conversation filter is supplied; the next two getters likewise supply
            // no group-name merge hook and no send-result hook.
            @Override
            public ConversationGetFilterOpenPointProvider getConversationGetFilterOpenPointProvider() {
                return null;
            }

            @Override
            public GroupNameMergeOpenPointProvider getGroupMemberMergeOpenPointProvider() {
                return null;
            }

            @Override
            public MessageSendResultOpenPointProvider getMessageSendResultOpenPointProvider() {
                return null;
            }

        };

        GlobalContainer.getInstance().register(IMPCustomSendMessage.class, identifier, type,
                new BCCustomSendMessageImpl(identifier, type));

        // The provider is handed to the data SDK under this identifier and type pair.
        DataSDKEntry.injectOpenPoint(identifier, type, dataSDKOpenPointProvider);
    }

}
