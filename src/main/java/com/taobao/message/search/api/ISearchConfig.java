/*
 * Hooks the search engine needs from its host, looked up per identity through GlobalContainer. It
 * maps groups and contacts to tags, reports which data sources are enabled, and enriches search
 * hits with profile or group-member data. Each compose method takes either one conversation with
 * its matched messages or a whole map of them. It hands back the enriched map keyed by
 * conversation through a DataCallback.
 */
package com.taobao.message.search.api;

import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

public interface ISearchConfig {

    public static final String SOURCE_IMBA = "IMBA";
    public static final String SOURCE_BC = "BC";
    public static final String SOURCE_CC = "CC";
    /**
     * 通过GroupID 查询群的Tag
     * @param groupID
     * @return
     */
    String getGroupTag(String groupID, String identity,Map<String, String> groupExt);

    /**
     * 通过 contactID 查询Tag
     * @param contactID
     * @param identity
     * @return
     */
    String getContactTag(String contactID, String identity);

    boolean checkDataSourceStatus(String dataSource);

    /**
     * 获取配置map 数据
     * @return
     */
    Map<String,String> getDataSourceMap();

    /**
     * The result comes back through the callback instead of a return value, so an implementation
     * may finish later on another thread.
     */
    void composeProfileData( ConversationViewMapFts fts, List<MessageFts> messageList, DataCallback<Map<ConversationViewMapFts,List<MessageFts>>> callback);

    void composeProfileListData( Map<ConversationViewMapFts, List<MessageFts>> dataMap, DataCallback<Map<ConversationViewMapFts,List<MessageFts>>> callback);

    void composeGroupMemberData( ConversationViewMapFts fts, List<MessageFts> messageList, DataCallback<Map<ConversationViewMapFts,List<MessageFts>>> callback);

    void composeGroupMemberListData( Map<ConversationViewMapFts, List<MessageFts>> dataMap, DataCallback<Map<ConversationViewMapFts,List<MessageFts>>> callback);

    void setDataSourceList(List<String> list);

}
