/*
 * Wires the CC message channel into the data SDK for one account, keyed by the identifier and type
 * pair. register builds one GroupMemberOpenPointProvider, stores it in GlobalContainer, and also
 * puts that same instance into every message report list the SDK asks for. The anonymous
 * DataSDKOpenPointProvider acts as a factory: its getters build fresh providers from the captured
 * identifier, type, userId and accountType when they are called, except three hooks that return
 * null. A CCCustomSendMessageImpl is registered in GlobalContainer before the factory is handed to
 * DataSDKEntry.injectOpenPoint.
 */
package com.taobao.message.biz;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.biz.openpointimpl.BaseMessageSendResultOpenPointProvider;
import com.taobao.message.biz.openpointimpl.CCConversationGetFilterOpenPointProvider;
import com.taobao.message.biz.openpointimpl.CCCustomSendMessageImpl;
import com.taobao.message.biz.openpointimpl.CCMessageBodyConvertOpenPointProvider;
import com.taobao.message.biz.openpointimpl.CCMessageProfileOpenPointProvider;
import com.taobao.message.biz.openpointimpl.CCMessageSendOpenPointProvider;
import com.taobao.message.biz.openpointimpl.CCMessageSummaryOpenPointProvider;
import com.taobao.message.biz.openpointimpl.DefaultMessageReceiveOpenPointProvider;
import com.taobao.message.biz.openpointimpl.DefaultMessageReportOpenPointProvider;
import com.taobao.message.biz.openpointimpl.DefaultMessageSaveDBOpenPointProvider;
import com.taobao.message.biz.openpointimpl.DefaultMessageSearchMigrateOpenPointProvider;
import com.taobao.message.biz.openpointimpl.GroupMemberOpenPointProvider;
import com.taobao.message.biz.viewmap.ConversationLastMessageViewMapImpl;
import com.taobao.message.biz.viewmap.ConversationSpecialSummaryProvider;
import com.taobao.message.biz.viewmap.ConversationUnreadNumDisplayTypeOpenPointProvider;
import com.taobao.message.biz.viewmap.ImCcConversationViewMapDataCache;
import com.taobao.message.biz.viewmap.ImConversationViewMapProfileImpl;
import com.taobao.message.biz.viewmap.ImGroupConversationViewMapProfileImpl;
import com.taobao.message.datasdk.im.openpoint.IMPCustomSendMessage;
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
import com.taobao.message.groupbiz.openPoint.GroupNameMergeOpenPointProviderImpl;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.platform.service.DataSDKEntry;

import java.util.ArrayList;
import java.util.List;

public class CCOpenPointImplRegister {

    /**
     * The identifier and type pair is the key for both GlobalContainer registrations and for the
     * SDK injection; userId and accountType are not used directly here, only captured by the
     * providers built later.
     */
    public static void register(final String identifier, final String type,final String userId,final String accountType) {
        // Created once per register call and captured by the anonymous class, so the object found
        // in GlobalContainer is the very object that getMessageReportOpenPointProviders adds to
        // each list it returns.
        final GroupMemberOpenPointProvider groupMemberOpenPointProvider
                = new GroupMemberOpenPointProvider(identifier,type,userId,accountType);
        GlobalContainer.getInstance().register(GroupMemberOpenPointProvider.class,identifier,type,groupMemberOpenPointProvider);
        // None of these getters runs now; each reads the captured final parameters whenever the
        // SDK calls it.
        DataSDKOpenPointProvider openPointProvider = new DataSDKOpenPointProvider() {
            @Override
            public MessageSummaryProvider getMessageSummaryProvider() {
                // The only getter here that passes all four captured values in the order
                // identifier, type, userId, accountType besides the send result provider.
                return new CCMessageSummaryOpenPointProvider(identifier,type,userId,accountType);
            }

            @Override
            public MessageReceiveOpenPointProvider getMessageReceiveOpenPointProvider() {
                return new DefaultMessageReceiveOpenPointProvider(userId,accountType);
            }

            @Override
            public MessageListRoamOpenPointProvider  getMessageListRoamOpenPointProvider(){
                // Returning null supplies no roaming provider for this channel.
                return null;

            }

            @Override
            public MessageSendOpenPointProvider getMessageSendOpenPointProvider() {
                // Only identifier and type reach the send provider; userId and accountType are not
                // passed.
                return new CCMessageSendOpenPointProvider(identifier, type);
            }

            @Override
            public List<MessageReportOpenPointProvider> getMessageReportOpenPointProviders() {
                // A new list is built on each call, so a caller changing it does not affect later
                // results; of its three entries only the group member provider is the same object
                // across calls.
                List<MessageReportOpenPointProvider> messageReportOpenPointProviders = new ArrayList<>();
                messageReportOpenPointProviders.add(new DefaultMessageReportOpenPointProvider(userId, accountType));
                messageReportOpenPointProviders.add(new CCMessageProfileOpenPointProvider(identifier, type, userId, accountType));
                messageReportOpenPointProviders.add(groupMemberOpenPointProvider);
                return messageReportOpenPointProviders;
            }

            @Override
            public List<ConversationReportOpenPointProvider> getConversationReportOpenPointProviders() {
                // The account is looked up when this getter runs, not when register ran, so it
                // reflects whatever AccountContainer holds for the identifier at that time.
                IAccount account = AccountContainer.getInstance().getAccount(identifier);
                List<ConversationReportOpenPointProvider> conversationReportOpenPointProviders = new ArrayList<>();
                // Six conversation report providers are created fresh on each call and added in
                // this order.
                conversationReportOpenPointProviders.add(new ImCcConversationViewMapDataCache(identifier, type));
                conversationReportOpenPointProviders.add(new ConversationLastMessageViewMapImpl(identifier, type, userId));
                conversationReportOpenPointProviders.add(new ConversationUnreadNumDisplayTypeOpenPointProvider(identifier, type));
                conversationReportOpenPointProviders.add(new ImConversationViewMapProfileImpl(identifier, type));
                // The user id here comes from the AccountContainer lookup above, turned into a
                // string, rather than from the userId parameter.
                conversationReportOpenPointProviders.add(new ImGroupConversationViewMapProfileImpl(identifier, type, account.getUserId()+""));
                conversationReportOpenPointProviders.add(new ConversationSpecialSummaryProvider(userId, userId));
                return conversationReportOpenPointProviders;
            }

            @Override
            public MessageSaveDBOpenPointProvider getMessageSaveDBOpenPointProvider() {
                // Unlike the receive provider, this one gets identifier, type and userId but not
                // accountType.
                return new DefaultMessageSaveDBOpenPointProvider(identifier, type,userId);
            }

            @Override
            public MessageBeforeSaveDBOpenProvider getMessageBeforeSaveDBOpenPointProvider(){
                // Returning null supplies no before-save hook.
                return null;
            }
            @Override
            public MessageBodyConvertOpenPointProvider getMessageBodyConvertOpenPointProvider() {
                // Built with no arguments, so none of the captured values reach it.
                return new CCMessageBodyConvertOpenPointProvider();
            }

            @Override
            public ConversationGetFilterOpenPointProvider getConversationGetFilterOpenPointProvider() {
                // Arguments go in the order userId, accountType, type; identifier is not passed.
                return new CCConversationGetFilterOpenPointProvider(userId,accountType,type);
            }

            @Override
            public MessageSendResultOpenPointProvider getMessageSendResultOpenPointProvider() {
                // Gets all four captured values, in the order userId, accountType, identifier,
                // type.
                return new BaseMessageSendResultOpenPointProvider(userId,accountType,identifier,type);
            }

            @Override
            public MessageSearchMigrateOpenPointprovider getMessageSearchMigrateOpenPointprovider() {
                return new DefaultMessageSearchMigrateOpenPointProvider(identifier,type);
            }

            @Override
            public GroupNameMergeOpenPointProvider getGroupMemberMergeOpenPointProvider() {
                // Returns a group name merge provider built from identifier and type only.
                return new GroupNameMergeOpenPointProviderImpl(identifier,type);
            }

            @Override
            public ConversationEnterLeaveOpenPointProvider getConversationEnterLeaveOpenPointProvider() {
                // Returning null supplies no enter or leave hook.
                return null;
            }

        };
        // Keyed by IMPCustomSendMessage plus the same identifier and type, alongside the group
        // member entry registered above.
        GlobalContainer.getInstance().register(IMPCustomSendMessage.class, identifier, type, new CCCustomSendMessageImpl(identifier,type));
        // The factory is handed over last, after both GlobalContainer entries for this identifier
        // and type exist.
        DataSDKEntry.injectOpenPoint(identifier, type, openPointProvider);
    }

}
