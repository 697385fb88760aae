/*
 * Plugs one account, keyed by accountType plus type, into the data SDK's hook points. It builds an
 * anonymous DataSDKOpenPointProvider whose getters create the Imba and default implementations for
 * summary, receive, send, report, save, enter/leave, body convert and search migrate hooks. Each
 * getter passes its implementation only the arguments that implementation takes. Five getters
 * return null. A custom send-message implementation is also registered in the global container
 * under the same key, and that happens before the provider is injected.
 */
package com.taobao.message.biz;

import com.taobao.message.biz.openpointimpl.DefaultMessageReportOpenPointProvider;
import com.taobao.message.biz.openpointimpl.DefaultMessageSaveDBOpenPointProvider;
import com.taobao.message.biz.openpointimpl.DefaultMessageSearchMigrateOpenPointProvider;
import com.taobao.message.biz.openpointimpl.ImbaCustomSendMessageImpl;
import com.taobao.message.biz.openpointimpl.ImbaMessageBodyConvertOpenPointProvider;
import com.taobao.message.biz.openpointimpl.ImbaMessageProfileOpenPointProvider;
import com.taobao.message.biz.openpointimpl.ImbaMessageReceiveOpenPointProvider;
import com.taobao.message.biz.openpointimpl.ImbaMessageSendOpenPointProvider;
import com.taobao.message.biz.openpointimpl.ImbaMessageSummaryOpenPointProvider;
import com.taobao.message.biz.openpointimpl.ImbaReadStatusMessageReportOpenPointProvider;
import com.taobao.message.biz.viewmap.ConversationLastMessageViewMapImpl;
import com.taobao.message.biz.viewmap.ImbaConversationTryFixBizTypeImpl;
import com.taobao.message.biz.viewmap.ImbaConversationViewMapDataCache;
import com.taobao.message.biz.viewmap.ImbaConversationViewMapProfileImpl;
import com.taobao.message.biz.viewmap.ImbaNotifyConversationLastMessageViewMapImpl;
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
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.platform.service.DataSDKEntry;

import java.util.ArrayList;
import java.util.List;

public class ImbaOpenPointImplRegister {
    /**
     * accountType and type form the key for both registrations. target and appkey reach only the
     * summary, receive, profile and default report providers; target alone also reaches the
     * last-message view map and save DB providers.
     */
    public static void register(final String accountType, final String type, final String target, final String appkey) {
        // The anonymous class captures the method parameters, which is why they are declared
        // final.
        DataSDKOpenPointProvider dataSDKOpenPointProvider = new DataSDKOpenPointProvider() {
            @Override
            public MessageSummaryProvider getMessageSummaryProvider() {
                return new ImbaMessageSummaryOpenPointProvider(accountType, type, target, appkey);
            }

            @Override
            public MessageReceiveOpenPointProvider getMessageReceiveOpenPointProvider() {
                return new ImbaMessageReceiveOpenPointProvider(target, appkey);
            }

            @Override
            public MessageSendOpenPointProvider getMessageSendOpenPointProvider() {
                return new ImbaMessageSendOpenPointProvider(accountType, type);
            }

            @Override
            public List<MessageReportOpenPointProvider> getMessageReportOpenPointProviders() {
                // Each call builds a fresh list with three new report providers, so no instances
                // are shared between callers.
                List<MessageReportOpenPointProvider> result = new ArrayList<MessageReportOpenPointProvider>();
                result.add(new ImbaMessageProfileOpenPointProvider(accountType, type, target, appkey));
                result.add(new ImbaReadStatusMessageReportOpenPointProvider(accountType, type));
                result.add(new DefaultMessageReportOpenPointProvider(target, appkey));
                return result;
            }

            @Override
            public List<ConversationReportOpenPointProvider> getConversationReportOpenPointProviders() {
                // Four conversation report providers are built per call, each constructed from
                // accountType and type, with target added for the last-message view map.
                List<ConversationReportOpenPointProvider> result = new ArrayList<ConversationReportOpenPointProvider>();
                result.add(new ImbaConversationViewMapDataCache(accountType, type));
                result.add(new ConversationLastMessageViewMapImpl(accountType, type, target));
                result.add(new ImbaNotifyConversationLastMessageViewMapImpl(accountType, type));
                result.add(new ImbaConversationViewMapProfileImpl(accountType, type));
                return result;
            }

            @Override
            public MessageSaveDBOpenPointProvider getMessageSaveDBOpenPointProvider() {
                return new DefaultMessageSaveDBOpenPointProvider(accountType, type,target);
            }

            @Override
            public ConversationEnterLeaveOpenPointProvider getConversationEnterLeaveOpenPointProvider() {
                return new ImbaConversationTryFixBizTypeImpl(accountType, type);
            }

            @Override
            public MessageBodyConvertOpenPointProvider getMessageBodyConvertOpenPointProvider(){
                // This is the only implementation here built without any of the register
                // arguments.
                return new ImbaMessageBodyConvertOpenPointProvider();
            }

            @Override
            public MessageSearchMigrateOpenPointprovider getMessageSearchMigrateOpenPointprovider() {
                return new DefaultMessageSearchMigrateOpenPointProvider(accountType, type);
            }

            @Override
            public MessageSendResultOpenPointProvider getMessageSendResultOpenPointProvider() {
                // This getter and the four below return null, so the provider supplies no
                // implementation for those hooks.
                return null;
            }

            @Override
            public ConversationGetFilterOpenPointProvider getConversationGetFilterOpenPointProvider() {
                return null;
            }

            @Override
            public GroupNameMergeOpenPointProvider getGroupMemberMergeOpenPointProvider() {
                return null;
            }

            @Override
            public MessageBeforeSaveDBOpenProvider getMessageBeforeSaveDBOpenPointProvider() {
                return null;
            }

            @Override
            public MessageListRoamOpenPointProvider getMessageListRoamOpenPointProvider() {
                return null;
            }
        };
        // Registers the custom sender under IMPCustomSendMessage keyed by accountType and type,
        // before the open point provider is handed over.
        GlobalContainer.getInstance().register(IMPCustomSendMessage.class, accountType, type, new ImbaCustomSendMessageImpl(accountType, type));
        // The provider's getters create objects only when they are called. No hook implementations
        // are constructed here; each later call to a getter builds new ones.
        DataSDKEntry.injectOpenPoint(accountType, type, dataSDKOpenPointProvider);

    }
}
