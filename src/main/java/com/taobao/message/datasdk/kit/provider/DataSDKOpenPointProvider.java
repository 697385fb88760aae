/*
 * Gathers one channel's open points for messages, conversations and groups. Each getter returns
 * one provider, except the message and conversation report getters, which return lists.
 */
package com.taobao.message.datasdk.kit.provider;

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

import java.util.List;

/**
 * A channel's open points, copied into its DataSDKOpenPointConfig by DataSDKEntry.injectOpenPoint.
 */
public interface DataSDKOpenPointProvider {

    MessageSummaryProvider getMessageSummaryProvider();

    /**
     * Receiving, list roaming and sending each have a single provider; the result of a send has
     * its own provider further down.
     */
    MessageReceiveOpenPointProvider getMessageReceiveOpenPointProvider();

    MessageListRoamOpenPointProvider getMessageListRoamOpenPointProvider();

    MessageSendOpenPointProvider getMessageSendOpenPointProvider();

    /**
     * A list, so several report providers can be supplied for messages; the same holds for
     * conversations below.
     */
    List<MessageReportOpenPointProvider> getMessageReportOpenPointProviders();

    List<ConversationReportOpenPointProvider> getConversationReportOpenPointProviders();

    /**
     * Saving has two separate hooks, this one and the before-save one below, each with its own
     * provider type.
     */
    MessageSaveDBOpenPointProvider getMessageSaveDBOpenPointProvider();

    MessageBeforeSaveDBOpenProvider getMessageBeforeSaveDBOpenPointProvider();

    MessageBodyConvertOpenPointProvider getMessageBodyConvertOpenPointProvider();

    ConversationGetFilterOpenPointProvider getConversationGetFilterOpenPointProvider();

    MessageSendResultOpenPointProvider getMessageSendResultOpenPointProvider();

    MessageSearchMigrateOpenPointprovider getMessageSearchMigrateOpenPointprovider();

    /**
     * Its return type is GroupNameMergeOpenPointProvider, the provider of group members with
     * merged display names.
     */
    GroupNameMergeOpenPointProvider getGroupMemberMergeOpenPointProvider();

    ConversationEnterLeaveOpenPointProvider getConversationEnterLeaveOpenPointProvider();
}
