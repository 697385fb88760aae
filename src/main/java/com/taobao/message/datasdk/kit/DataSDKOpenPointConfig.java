/*
 * Plain mutable bean holding one optional provider per open point, plus two lists for report
 * hooks. Instances are neither created nor registered here: getDataSDKOpenPointConfig only looks
 * one up in GlobalContainer by identifier and type, so each identifier/type pair can carry its own
 * set of providers. The router classes in the openpoint.router package implement several of these
 * provider interfaces and fit the matching setters. No setter validates its argument, and every
 * field stays null until its setter runs.
 */
package com.taobao.message.datasdk.kit;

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

import java.util.List;

public class DataSDKOpenPointConfig {
    /**
     * Callers of any getter here must handle null, since no field has an initial value.
     */
    private MessageReceiveOpenPointProvider messageReceiveOpenPointProvider;
    private MessageSendOpenPointProvider messageSendOpenPointProvider;
    /**
     * Report hooks are kept as lists, unlike the single-provider slots, so several
     * MessageReportOpenPointProvider or ConversationReportOpenPointProvider instances can be held
     * for one identifier/type pair.
     */
    private List<MessageReportOpenPointProvider> messageReportOpenPointProviders;
    private List<ConversationReportOpenPointProvider> conversationReportOpenPointProviders;
    private MessageSaveDBOpenPointProvider messageSaveDBOpenPointProvider;
    /**
     * Backs the deprecated getter and setter; MessageBeforeSaveDBDefaultRouter implements this
     * interface and forwards prepareMessage to the IMCustomDBOperate registered in
     * GlobalContainer.
     */
    private MessageBeforeSaveDBOpenProvider messageBeforeSaveDBOpenProvider;
    private ConversationEnterLeaveOpenPointProvider conversationEnterLeaveOpenPointProvider;
    private MessageSummaryProvider messageSummaryProvider;
    private MessageBodyConvertOpenPointProvider messageBodyConvertOpenPointProvider;
    private ConversationGetFilterOpenPointProvider conversationGetFilterOpenPointProvider;
    /**
     * Named sendResultOpenPointProvider, but read and written through
     * getMessageSendResultOpenPointProvider and setMessageSendResultOpenPointProvider.
     */
    private MessageSendResultOpenPointProvider sendResultOpenPointProvider;
    private MessageSearchMigrateOpenPointprovider messageSearchMigrateOpenPointprovider;
    private MessageListRoamOpenPointProvider messageListRoamOpenPointProvider;
    /**
     * Typed as GroupNameMergeOpenPointProvider, while the field and its accessors use the
     * groupMemberProvider name.
     */
    private GroupNameMergeOpenPointProvider groupMemberProvider;

    public MessageSummaryProvider getMessageSummaryProvider() {
        return messageSummaryProvider;
    }

    /**
     * Plain assignment: a later call replaces the earlier provider, and passing null clears the
     * slot.
     */
    public void setMessageSummaryProvider(MessageSummaryProvider messageSummaryProvider) {
        this.messageSummaryProvider = messageSummaryProvider;
    }

    public MessageReceiveOpenPointProvider getMessageReceiveOpenPointProvider() {
        return messageReceiveOpenPointProvider;
    }

    public void setMessageReceiveOpenPointProvider(MessageReceiveOpenPointProvider messageReceiveOpenPointProvider) {
        this.messageReceiveOpenPointProvider = messageReceiveOpenPointProvider;
    }

    /**
     * Returns the stored list itself, not a copy, so changing it changes what later readers see.
     */
    public List<MessageReportOpenPointProvider> getMessageReportOpenPointProviders() {
        return messageReportOpenPointProviders;
    }

    /**
     * Stores the caller's list reference itself, so later additions or removals on that list show
     * through getMessageReportOpenPointProviders; null is stored as is.
     */
    public void setMessageReportOpenPointProviders(List<MessageReportOpenPointProvider> messageReportOpenPointProviders) {
        this.messageReportOpenPointProviders = messageReportOpenPointProviders;
    }

    public MessageSendOpenPointProvider getMessageSendOpenPointProvider() {
        return messageSendOpenPointProvider;
    }

    /**
     * SendMessageDefaultRouter fits here; it converts MPMessageSendData results into
     * MessageSendData before passing them to the caller's callback.
     */
    public void setMessageSendOpenPointProvider(MessageSendOpenPointProvider messageSendOpenPointProvider) {
        this.messageSendOpenPointProvider = messageSendOpenPointProvider;
    }

    /**
     * Same as the message report getter: the stored list itself is returned.
     */
    public List<ConversationReportOpenPointProvider> getConversationReportOpenPointProviders() {
        return conversationReportOpenPointProviders;
    }

    public MessageListRoamOpenPointProvider getMessageListRoamOpenPointProvider() {
        return messageListRoamOpenPointProvider;
    }

    public void setMessageListRoamOpenPointProvider(MessageListRoamOpenPointProvider messageListRoamOpenPointProvider) {
        this.messageListRoamOpenPointProvider = messageListRoamOpenPointProvider;
    }

    /**
     * Keeps the caller's list reference, exactly as setMessageReportOpenPointProviders does, and
     * accepts null.
     */
    public void setConversationReportOpenPointProviders(List<ConversationReportOpenPointProvider> conversationReportOpenPointProviders) {
        this.conversationReportOpenPointProviders = conversationReportOpenPointProviders;
    }

    /**
     * 该方法已废弃
     */
    @Deprecated
    public MessageBeforeSaveDBOpenProvider getMessageBeforeSaveDBOpenProvider() {
        return messageBeforeSaveDBOpenProvider;
    }

    /**
     * 该方法已废弃
     */
    @Deprecated
    public void setMessageBeforeSaveDBOpenProvider(MessageBeforeSaveDBOpenProvider messageBeforeSaveDBOpenProvider) {
        this.messageBeforeSaveDBOpenProvider = messageBeforeSaveDBOpenProvider;
    }

    public MessageSaveDBOpenPointProvider getMessageSaveDBOpenPointProvider() {
        return messageSaveDBOpenPointProvider;
    }

    public void setMessageSaveDBOpenPointProvider(MessageSaveDBOpenPointProvider messageSaveDBOpenPointProvider) {
        this.messageSaveDBOpenPointProvider = messageSaveDBOpenPointProvider;
    }

    public ConversationEnterLeaveOpenPointProvider getConversationEnterLeaveOpenPointProvider() {
        return conversationEnterLeaveOpenPointProvider;
    }

    /**
     * ConversationOperateDefaultRouter fits here; its enter and leave calls are resolved through
     * GlobalContainer on each invocation.
     */
    public void setConversationEnterLeaveOpenPointProvider(ConversationEnterLeaveOpenPointProvider conversationEnterLeaveOpenPointProvider) {
        this.conversationEnterLeaveOpenPointProvider = conversationEnterLeaveOpenPointProvider;
    }

    public MessageBodyConvertOpenPointProvider getMessageBodyConvertOpenPointProvider() {
        return messageBodyConvertOpenPointProvider;
    }

    public void setMessageBodyConvertOpenPointProvider(MessageBodyConvertOpenPointProvider messageBodyConvertOpenPointProvider) {
        this.messageBodyConvertOpenPointProvider = messageBodyConvertOpenPointProvider;
    }

    public ConversationGetFilterOpenPointProvider getConversationGetFilterOpenPointProvider() {
        return conversationGetFilterOpenPointProvider;
    }

    public void setConversationGetFilterOpenPointProvider(ConversationGetFilterOpenPointProvider conversationGetFilterOpenPointProvider) {
        this.conversationGetFilterOpenPointProvider = conversationGetFilterOpenPointProvider;
    }
    public MessageSendResultOpenPointProvider getMessageSendResultOpenPointProvider() {
        return sendResultOpenPointProvider;
    }

    public void setMessageSendResultOpenPointProvider(MessageSendResultOpenPointProvider provider) {
        sendResultOpenPointProvider = provider;
    }

    public MessageSearchMigrateOpenPointprovider getMessageSearchMigrateOpenPointprovider() {
        return messageSearchMigrateOpenPointprovider;
    }

    public void setMessageSearchMigrateOpenPointprovider(MessageSearchMigrateOpenPointprovider messageSearchMigrateOpenPointprovider) {
        this.messageSearchMigrateOpenPointprovider = messageSearchMigrateOpenPointprovider;
    }

    public GroupNameMergeOpenPointProvider getGroupMemberProvider() {
        return groupMemberProvider;
    }

    /**
     * Overwrites any earlier GroupNameMergeOpenPointProvider held by this config instance.
     */
    public void setGroupMemberProvider(GroupNameMergeOpenPointProvider groupMemberProvider) {
        this.groupMemberProvider = groupMemberProvider;
    }

    /**
     * Looks up rather than creates: the result is whatever GlobalContainer holds for
     * DataSDKOpenPointConfig under this identifier and type, passed in that order. A config has to
     * be registered for the pair beforehand for the providers above to be reachable through this
     * call.
     */
    public static DataSDKOpenPointConfig getDataSDKOpenPointConfig(String identifier,String type){
        return GlobalContainer.getInstance().get(DataSDKOpenPointConfig.class,identifier, type);
    }
}
