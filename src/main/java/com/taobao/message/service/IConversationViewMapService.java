/*
 * Declares the service that maintains the conversation view map. It reads rows for given
 * conversations or for all of them through a callback, adds, updates and deletes rows by
 * conversation code, and rebuilds rows when conversations, profiles or groups change.
 */
package com.taobao.message.service;

import com.taobao.message.model.profile.Profile;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationViewMap;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

/**
 * 会话视图表（会话的名称、头像、拼音等，供列表和搜索用）的服务。
 */
public interface IConversationViewMapService {

    /**
     * Results arrive through the callback, not as a return value.
     */
    void listConversationViewMap(List<Conversation> conversations, DataCallback<List<ConversationViewMap>> dataCallback);

    void listConversationViewMap(DataCallback<List<ConversationViewMap>> dataCallback);

    void addConversationViewMap(List<ConversationViewMap> conversationViewMapList);

    void deleteConversationViewMap(List<String> conversationCodeList);

    void updateConversationViewMap(List<ConversationViewMap> conversationViewMapList);

    /**
     * The refresh methods take the changed source objects and have no callback.
     */
    void refreshViewMap(List<Conversation> conversationList);

    void refreshViewMapByProfile(List<Profile> profileList);

    void refreshViewMapByGroup(List<Group> groupList);
}
