/*
 * Public entry to the search engine, keeping one instance per identity. Each instance wraps a
 * SearchServiceImpl built with that identity's ISearchConfig from GlobalContainer. search,
 * searchRangeConversation and cancelSearch pass their arguments unchanged to that implementation.
 * getInstance must therefore come first, and all callers using the same identity share one engine
 * and its task state.
 */
package com.taobao.message.search.api;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.SearchServiceImpl;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  search life-cycle  0.getInstance 1.search 2.cancelSearch
 *
 */
public class SearchEngineAPI implements ISearchService {
    /**
     * Cache keyed by identity; ConcurrentHashMap lets getInstance read it without holding the lock
     * while another thread inserts.
     */
    private static Map<String, SearchEngineAPI> instanceMap = new ConcurrentHashMap<>(1);
    private SearchServiceImpl mSearchServiceImpl;
    private SearchEngineAPI(String identity){
        ISearchConfig config = GlobalContainer.getInstance().get(ISearchConfig.class,identity,"");
        // A missing config throws in debug builds; in release builds it is only logged, and the
        // implementation is still created with a null config.
        if( config == null ){
            if(Env.isDebug()){
                throw new RuntimeException(" brother ISearchConfig is not register ");
            }else{
                MessageLog.e(SearchConstant.TAG, " brother ISearchConfig is not register ");
            }
        }
        mSearchServiceImpl = new SearchServiceImpl(identity,config);
    }


    public static SearchEngineAPI getInstance(String identity){
        SearchEngineAPI searchEngineAPI = instanceMap.get(identity);
        if( searchEngineAPI == null ){
            // Double-checked lookup: repeating the get under the class lock stops two threads that
            // both missed from building two engines for one identity.
            synchronized (SearchEngineAPI.class){
                searchEngineAPI = instanceMap.get(identity);
                if(searchEngineAPI == null) {
                    searchEngineAPI = new SearchEngineAPI(identity);
                    instanceMap.put(identity, searchEngineAPI);
                }
            }
        }
        return searchEngineAPI;
    }


    @Override
    public void cancelSearch(int message_id) {
        mSearchServiceImpl.cancelSearch(message_id);
    }

    @Override
    public void search(Map<String, Object> paramMap, String source, int searchType, DataCallback<Map<String, Object>> callback){
        mSearchServiceImpl.search(paramMap,source,searchType,callback);
    }

    @Override
    public void searchRangeConversation(Map<String, Object> paramMap, String source, int searchType, String conversationId, DataCallback<Map<String, Object>> callback) {
        mSearchServiceImpl.searchRangeConversation(paramMap,source,searchType,conversationId,callback);
    }

}
