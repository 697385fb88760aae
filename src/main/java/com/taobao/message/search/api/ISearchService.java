package com.taobao.message.search.api;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Map;

/**
 * Searches are asynchronous; results arrive through the DataCallback, keyed by type name.
 */
public interface ISearchService {

    /**
     * 异步查询接口
     * 根据传入的查询类型进行查询，
     * int searchScopeType
     * @SearchConstant.SearchScopeType
     * int searchType
     * @SearchConstant.SearchType
     * @param paramMap  查询需要的所有信息
     * @param source    数据原:
     * @param callback
     */
    public void search( Map<String, Object> paramMap,String source,int searchType, DataCallback<Map<String, Object>> callback);

    /**
     * 异步查询某个群 的信息
     * 根据传入的查询类型进行查询，
     * int searchScopeType
     * @SearchConstant.SearchScopeType
     * int searchType
     * @SearchConstant.SearchType
     * @param paramMap  查询需要的所有信息
     * @param source    数据原:
     * @param callback
     */
    public void searchRangeConversation(Map<String, Object> paramMap,String source,int searchType, String conversationId, DataCallback<Map<String, Object>> callback);

    /**
     * 根据目标ID 取消正在执行的查询
     * @param message_id
     */
    public void cancelSearch(int message_id);

}
