/*
 * search and searchRangeConversation each pick services by bit flags, keep them in insertion order
 * under their result names, and hand them to run. run starts one asynchronous job per service on
 * SearchScheduler. All jobs of one search share a task id and a pending counter: each page a
 * service reports becomes a map for the caller, and each service's end or error lowers the
 * counter. The caller's onComplete fires once, when the counter reaches zero. Task ids come from
 * one static counter shared by every instance. cancelSearch only records an id in the account's
 * SearchTaskManager.
 */
package com.taobao.message.search.engine;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.SearchScheduler;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.rangesearch.ConversationRangeGoodsSearchServiceImpl;
import com.taobao.message.search.engine.rangesearch.ConversationRangeLinkSearchServiceImpl;
import com.taobao.message.search.engine.rangesearch.ConversationRangeMessageSearchServiceImpl;
import com.taobao.message.search.engine.rangesearch.ConversationRangePictureSearchServiceImpl;
import com.taobao.message.search.engine.util.SearchKeyHighLightUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The search of one account behind SearchEngineAPI: runs the search of each scope (or, in one
 * conversation, of each search type) asked for by the bit flags on the search pool, hands each
 * scope's page to the callback as it comes ({typeName: dataList, "searchTaskId": id, ...}) and
 * completes once every scope has ended. Each search gets a task id that cancelSearch stops.
 */
public class SearchServiceImpl {

    private static final String TAG = SearchConstant.TAG;
    /**
     * Static, so ids keep rising across accounts and instances, and one id belongs to a single
     * search.
     */
    private static final AtomicInteger TASK_IDS = new AtomicInteger();

    /**
     * The account for which every service and the SearchTaskManager are looked up or created.
     */
    private final String mIdentity;
    /**
     * Supplies the data source map and says which types are searchable; when it is null, every
     * search ends at checkSearch.
     */
    private final ISearchConfig mSearchConfig;

    public SearchServiceImpl(String identity, ISearchConfig searchConfig) {
        this.mIdentity = identity;
        this.mSearchConfig = searchConfig;
    }

    /**
     * Only records the id; the scope callbacks built in run do not consult it, and they pass on
     * whatever the services still report.
     */
    public void cancelSearch(int taskId) {
        SearchTaskManager.getInstance(mIdentity).cancel(taskId);
    }

    /**
     * searchScope is a bit set of SearchScopeType values, and each set bit whose source passes its
     * checks adds one service. Example: MESSAGE plus GROUP, with an enabled cc source and at least
     * one searchable type, yields two services, the message service first.
     */
    public void search(Map<String, Object> paramMap, String keyword, int searchScope, DataCallback<Map<String, Object>> callback) {
        if (!checkSearch(keyword, callback)) {
            return;
        }
        // Read anew on every call, so changes to the config apply from the next search on.
        Map<String, String> dataSources = mSearchConfig.getDataSourceMap();
        List<String> identityTypes = supportIdentityTypes(dataSources);
        Map<String, ISearchDataService> services = new LinkedHashMap<>();
        // Message and goods search cover every searchable data source type, so both are skipped
        // when no type is enabled.
        if (!identityTypes.isEmpty()) {
            if (has(searchScope, SearchConstant.SearchScopeType.MESSAGE)) {
                services.put(SearchConstant.ScopeTypeName.MESSAGE, new MessageSearchServiceImpl(mIdentity, identityTypes, dataSources));
            }
            if (has(searchScope, SearchConstant.SearchScopeType.GOODS)) {
                services.put(SearchConstant.ScopeTypeName.GOODS, new GoodsSearchServiceImpl(mIdentity, identityTypes, dataSources));
            }
        }
        // The group, group member and contact scopes need the cc source to be present and enabled;
        // without it their bits are ignored with no error.
        String cc = dataSources.get(ISearchConfig.SOURCE_CC);
        if (cc != null && mSearchConfig.checkDataSourceStatus(cc)) {
            if (has(searchScope, SearchConstant.SearchScopeType.GROUP)) {
                services.put(SearchConstant.ScopeTypeName.GROUP, new GroupSearchServiceImpl(mIdentity, cc));
            }
            if (has(searchScope, SearchConstant.SearchScopeType.GROUP_MEMBER)) {
                services.put(SearchConstant.ScopeTypeName.GROUPMEMBER, new GroupMemberSearchServiceImpl(mIdentity, cc));
            }
            if (has(searchScope, SearchConstant.SearchScopeType.CONTACT)) {
                services.put(SearchConstant.ScopeTypeName.CONTACT, new ImRelationSearchServiceImpl(mIdentity, cc));
            }
        }
        String imba = dataSources.get(ISearchConfig.SOURCE_IMBA);
        // The IMBA bit is reported under the official account result name.
        if (imba != null && mSearchConfig.checkDataSourceStatus(imba) && has(searchScope, SearchConstant.SearchScopeType.IMBA)) {
            services.put(SearchConstant.ScopeTypeName.OFFICIALACCOUNT, new ImbaRelationSearchServiceImpl(mIdentity, imba));
        }
        // A null conversationId makes run call the scope form of search on each service.
        run(services, paramMap, keyword, null, callback);
    }

    /**
     * searchType is a bit set of SearchType values. All four types need at least one searchable
     * data source type, and each service receives conversationId.
     */
    public void searchRangeConversation(Map<String, Object> paramMap, String keyword, int searchType, String conversationId, DataCallback<Map<String, Object>> callback) {
        if (!checkSearch(keyword, callback)) {
            return;
        }
        Map<String, String> dataSources = mSearchConfig.getDataSourceMap();
        List<String> identityTypes = supportIdentityTypes(dataSources);
        Map<String, ISearchRangeDataService> services = new LinkedHashMap<>();
        if (!identityTypes.isEmpty()) {
            if (has(searchType, SearchConstant.SearchType.MESSAGE)) {
                services.put(SearchConstant.SearchTypeName.MESSAGE, new ConversationRangeMessageSearchServiceImpl(mIdentity, identityTypes, dataSources));
            }
            if (has(searchType, SearchConstant.SearchType.PICTURE)) {
                services.put(SearchConstant.SearchTypeName.PICTURE, new ConversationRangePictureSearchServiceImpl(mIdentity, identityTypes, dataSources));
            }
            if (has(searchType, SearchConstant.SearchType.LINK)) {
                services.put(SearchConstant.SearchTypeName.LINK, new ConversationRangeLinkSearchServiceImpl(mIdentity, identityTypes, dataSources));
            }
            if (has(searchType, SearchConstant.SearchType.GOODS)) {
                services.put(SearchConstant.SearchTypeName.GOODS, new ConversationRangeGoodsSearchServiceImpl(mIdentity, identityTypes, dataSources));
            }
        }
        run(services, paramMap, keyword, conversationId, callback);
    }

    private boolean checkSearch(String keyword, DataCallback<Map<String, Object>> callback) {
        // A trimmed empty keyword counts as missing, so "  " is rejected the same way as null.
        if (mSearchConfig == null || keyword == null || keyword.trim().length() == 0) {
            MessageLog.e(TAG, "search is not started, config " + mSearchConfig + " keyword " + keyword);
            if (callback != null) {
                // The error uses code -1 and is followed by onComplete, so the caller sees the
                // same ending as for a finished search. With a null callback the failure is only
                // logged.
                callback.onError("-1", mSearchConfig == null ? "ISearchConfig is not register" : "keyword is empty", null);
                callback.onComplete();
            }
            return false;
        }
        return true;
    }

    /**
     * True when any bit of flag is set in flags. Example: flags 5 and flag 4 give 5 & 4 = 4, so
     * the result is true; flags 0 selects nothing.
     */
    private static boolean has(int flags, int flag) {
        return (flags & flag) != 0;
    }

    /** The data source types (values of the config's data source map) the config lets search. */
    private List<String> supportIdentityTypes(Map<String, String> dataSources) {
        // Each enabled type is kept once, in the map's iteration order. Several keys naming the
        // same type give one entry, and null values are skipped.
        List<String> list = new ArrayList<>();
        for (String type : dataSources.values()) {
            if (type != null && mSearchConfig.checkDataSourceStatus(type) && !list.contains(type)) {
                list.add(type);
            }
        }
        return list;
    }

    /**
     * Runs every scope on the search pool. range services (conversationId != null) and scope
     * services share the per-scope params ("currentPage", default 1; "pageSize", default 20),
     * read from paramMap[scope name] or, when that is absent, paramMap itself.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void run(final Map<String, ?> services, Map<String, Object> paramMap, final String keyword, final String conversationId, final DataCallback<Map<String, Object>> callback) {
        // The id is taken before the empty check, so even a search with no services uses one up.
        final int taskId = TASK_IDS.incrementAndGet();
        // With no services, the caller gets only onComplete: no onData and no task id.
        if (services.isEmpty()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        // Counts the services still running. Each scope's onComplete or onError lowers it, and the
        // one that brings it to 0 ends the whole search.
        final AtomicInteger pending = new AtomicInteger(services.size());
        for (final Map.Entry<String, ?> entry : services.entrySet()) {
            Object scopeParams = paramMap == null ? null : paramMap.get(entry.getKey());
            // A nested map under the scope's name replaces the top-level params for that scope;
            // any other value there is ignored, and paramMap is used instead. Example: {pageSize:
            // 10, SCOPE: {currentPage: 2}} gives that scope page 2 at the default size 20, because
            // the nested map replaces paramMap rather than merging with it.
            Map<String, ?> params = scopeParams instanceof Map ? (Map<String, ?>) scopeParams : paramMap;
            final int currentPage = ValueUtil.getInteger(params, SearchConstant.CURRENT_PAGE, 1);
            final int pageSize = ValueUtil.getInteger(params, SearchConstant.PAGE_SIZE, 20);
            final Map<String, String> contextMap = new HashMap<>();
            // Services get the task id as a string here, while result maps carry it as an int.
            contextMap.put(SearchConstant.TASK_ID, String.valueOf(taskId));
            // A value given in params wins. Otherwise the value is "1" or "0", depending on
            // whether SearchKeyHighLightUtil judges the keyword to be a pinyin search.
            String pingYin = ValueUtil.getString(params, SearchConstant.IS_SUPPORT_PINGYIN, null);
            contextMap.put(SearchConstant.IS_SUPPORT_PINGYIN, pingYin != null ? pingYin
                    : SearchKeyHighLightUtil.isPingYinSearch(keyword) ? "1" : "0");
            final com.taobao.message.service.inter.tool.callback.DataCallback scopeCallback =
                    new com.taobao.message.service.inter.tool.callback.DataCallback<SearchModelWap>() {
                        @Override
                        public void onData(SearchModelWap data) {
                            // Null pages are dropped, and nothing is built when the caller passed
                            // no callback.
                            if (callback == null || data == null) {
                                return;
                            }
                            Map<String, Object> result = new HashMap<>();
                            // Context entries go in first, so the task id and the data list
                            // written after them override context keys with the same names.
                            result.putAll(data.getContextMap());
                            result.put(SearchConstant.TASK_ID, taskId);
                            // A service can choose its result key through typeName; otherwise the
                            // service's key in the services map is used.
                            result.put(data.typeName == null ? entry.getKey() : data.typeName, data.dataList);
                            callback.onData(result);
                        }

                        @Override
                        public void onComplete() {
                            // The decrement runs even with no caller callback, which keeps the
                            // count correct for the scopes that follow.
                            if (pending.decrementAndGet() == 0 && callback != null) {
                                callback.onComplete();
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object errorObj) {
                            if (callback != null) {
                                callback.onError(errorCode, errorMsg, errorObj);
                            }
                            // An error also counts as this scope's end, so one failing scope does
                            // not block the final onComplete.
                            onComplete();
                        }
                    };
            // Each service runs as its own job, so pages from different scopes can reach the
            // caller in any order.
            SearchScheduler.doAsyncRun(new BaseRunnable() {
                @Override
                public void execute() {
                    Object service = entry.getValue();
                    // Both kinds of service share one map typed as ?, so range services are told
                    // apart with instanceof and every other service is cast to ISearchDataService.
                    if (service instanceof ISearchRangeDataService) {
                        ((ISearchRangeDataService) service).search(currentPage, pageSize, keyword, conversationId, contextMap, scopeCallback);
                    } else {
                        ((ISearchDataService) service).search(currentPage, pageSize, keyword, contextMap, scopeCallback);
                    }
                }
            });
        }
    }
}
