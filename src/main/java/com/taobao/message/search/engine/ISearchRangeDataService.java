/*
 * Same paged search as ISearchDataService, with an extra conversation id argument; the typed
 * results arrive as a SearchModelWap through the callback.
 */
package com.taobao.message.search.engine;

import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.Map;

public interface ISearchRangeDataService<T> {
    /**
     * 执行查询操作
     * @param pageSzies
     * @param currentPage
     * @param param
     */
    void search(final int pageSzies, final int currentPage, final String keyword, final String conversationId,final Map<String, String> param, final DataCallback<SearchModelWap<T>> callback);
}
