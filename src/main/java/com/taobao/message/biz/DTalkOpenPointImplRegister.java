/*
 * Wires the DTalk channel into the data SDK for one identifier and type pair. register builds an
 * anonymous DataSDKOpenPointProvider whose getters supply only three hooks: sending through a
 * SendMessageDefaultRouter, message reporting through a single
 * ComposeMessageReportOpenPointProvider.ImOpenPointProvider, and body conversion through
 * DTalkMessageBodyConvertOpenPointProvider. Every other getter returns null. A
 * DTalkCustomSendMessageImpl is registered in GlobalContainer under the same key before the
 * factory is passed to DataSDKEntry.injectOpenPoint.
 */
package com.taobao.message.biz;

import com.taobao.message.biz.openpointimpl.ComposeMessageReportOpenPointProvider;
import com.taobao.message.biz.openpointimpl.DTalkCustomSendMessageImpl;
import com.taobao.message.biz.openpointimpl.DTalkMessageBodyConvertOpenPointProvider;
import com.taobao.message.datasdk.im.openpoint.IMPCustomSendMessage;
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

public class DTalkOpenPointImplRegister {
    /**
     * Takes no user id or account type, unlike the CC register, so identifier and type are the
     * only values the providers built here can receive from it.
     */
    public static void register(final String identifier, final String type) {
        // The getters run only when the SDK calls them and read the captured identifier and type
        // at that time.
        DataSDKOpenPointProvider openPointProvider = new DataSDKOpenPointProvider() {

            @Override
            public MessageSummaryProvider getMessageSummaryProvider() {
                // Returning null supplies no summary provider for this channel.
                return null;
            }

            @Override
            public MessageReceiveOpenPointProvider getMessageReceiveOpenPointProvider() {
                return null;
            }

            @Override
            public MessageListRoamOpenPointProvider getMessageListRoamOpenPointProvider(){
                return null;
            }

            @Override
            public MessageSendOpenPointProvider getMessageSendOpenPointProvider() {
                // A new router is created on each call from the captured identifier and type.
                return new SendMessageDefaultRouter(identifier,type);
            }

            @Override
            public List<MessageReportOpenPointProvider> getMessageReportOpenPointProviders() {
                // A new one-element list is built per call, so changing it does not affect later
                // results.
                List<MessageReportOpenPointProvider> messageReportOpenPointProviders = new ArrayList<>();
                // The nested ImOpenPointProvider class of ComposeMessageReportOpenPointProvider is
                // the sole message report provider for this channel.
                messageReportOpenPointProviders.add(new ComposeMessageReportOpenPointProvider.ImOpenPointProvider(identifier, type));
                return messageReportOpenPointProviders;
            }

            @Override
            public List<ConversationReportOpenPointProvider> getConversationReportOpenPointProviders() {
                // Returns null rather than an empty list, so no conversation report list at all is
                // supplied, unlike the message report getter above.
                return null;
            }

            @Override
            public MessageSaveDBOpenPointProvider getMessageSaveDBOpenPointProvider() {
                // Returning null supplies no save hook; the remaining null getters below likewise
                // supply nothing for their points.
                return null;
            }

            @Override
            public MessageBeforeSaveDBOpenProvider getMessageBeforeSaveDBOpenPointProvider(){
                return null;
            }
            @Override
            public MessageBodyConvertOpenPointProvider getMessageBodyConvertOpenPointProvider() {
                // Built with no arguments, so neither identifier nor type reaches it.
                return new DTalkMessageBodyConvertOpenPointProvider();
            }

            @Override
            public ConversationGetFilterOpenPointProvider getConversationGetFilterOpenPointProvider() {
                return null;
            }

            @Override
            public MessageSendResultOpenPointProvider getMessageSendResultOpenPointProvider() {
                return null;
            }

            @Override
            public MessageSearchMigrateOpenPointprovider getMessageSearchMigrateOpenPointprovider() {
                return null;
            }

            @Override
            public GroupNameMergeOpenPointProvider getGroupMemberMergeOpenPointProvider() {
                return null;
            }

            @Override
            public ConversationEnterLeaveOpenPointProvider getConversationEnterLeaveOpenPointProvider() {
                return null;
            }
        };
        // Registered under IMPCustomSendMessage with the same identifier and type that the SDK
        // injection below uses.
        GlobalContainer.getInstance().register(IMPCustomSendMessage.class, identifier, type, new DTalkCustomSendMessageImpl(identifier,type));
        // The factory is handed to the SDK only after the custom send implementation is in
        // GlobalContainer.
        DataSDKEntry.injectOpenPoint(identifier, type, openPointProvider);
    }
}
