/*
 * Shared search flow for finding messages inside one conversation. Subclasses supply the filter
 * condition, a search type name, and whether profile data should be composed. search checks for
 * cancellation, queries matching message records, and may ask the search config to fill in profile
 * data for the conversation. It then delivers the list with timing and task id metadata. Every
 * path that does not throw ends with exactly one onComplete on a non-null callback.
 */
package com.taobao.message.search.engine.rangesearch;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.ISearchRangeDataService;
import com.taobao.message.search.engine.SearchTaskManager;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.source.ConversationViewMapSearchSourceImpl;
import com.taobao.message.search.engine.source.MessageSearchSourceImpl;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 区间搜索
 */
public abstract class BaseConversationRangeSearchServiceImpl implements ISearchRangeDataService<MessageFts> {
    private String mIdentity;
    private List<String> mSupportIdentityTypeList;
    /**
     * Runs the paged message query with the subclass condition.
     */
    private MessageSearchSourceImpl mMessageSearchSource;
    /**
     * Looks up the conversation view record for the conversation code, needed as input to profile
     * composition.
     */
    private ConversationViewMapSearchSourceImpl mConversationViewMapSearchSource;
    private Map<String,String> configMp;


    /**
     * configMap is handed to the conversation view source as well as kept here.
     */
    public BaseConversationRangeSearchServiceImpl(String identifier,List<String> supportIdentityTypeList,Map<String,String> configMap){
        mIdentity = identifier;
        mSupportIdentityTypeList = supportIdentityTypeList;
        configMp = configMap;
        mMessageSearchSource = new MessageSearchSourceImpl(mIdentity,mSupportIdentityTypeList);
        mConversationViewMapSearchSource = new ConversationViewMapSearchSourceImpl(identifier,configMap);
    }

    /**
     * Runs synchronously on the caller's thread, except for any asynchrony inside
     * composeProfileData. contextMap carries "searchTaskId", which is used both for cancellation
     * and for tagging the result.
     */
    @Override
    public void search(int currentPage, final int pageSize, final String keyword, final String covCode, final Map<String, String> contextMap, final DataCallback<SearchModelWap<MessageFts>> callback) {
        // A cancelled task completes without onData, so callers get no result model for it.
        if(isCancelSearchTask(contextMap)){
            MessageLog.e("searchAPI","cancelSearchTask " + searchTyName());
            if(callback != null){
                callback.onComplete();
            }
            return;
        }
        // Start time, passed on to callBackData, which reports elapsed time from it.
        final long currentTime = System.currentTimeMillis();
        //查询符合条件的搜索
        Condition filterCondition = getSearchCondition(keyword,covCode);
        // Only the goods search type asks the message source for goods counting.
        boolean isGoodCount = TextUtils.equals(searchTyName(),SearchConstant.SearchTypeName.GOODS);
        final List<MessageFts> messageFtsList = mMessageSearchSource.getSearchMessageFts(pageSize,currentPage,keyword,filterCondition,isGoodCount);
        long dataUseTime = System.currentTimeMillis() - currentTime;
        MessageLog.e("searchAPI","search data use time is " + dataUseTime + " size is " +(messageFtsList == null ? 0 : messageFtsList.size() )+ "--> " + searchTyName());
        // Profile composition is tried only when there are results. A null or empty list goes
        // straight to delivery.
        if(messageFtsList != null && messageFtsList.size() != 0){
            ISearchConfig searchConfig = GlobalContainer.getInstance().get(ISearchConfig.class, mIdentity, "");
            if(searchConfig != null){
                List<ConversationViewMapFts> conversationViewMapFtsList = mConversationViewMapSearchSource.getConversationViewMapFtsList(Arrays.asList(covCode));
                // With no conversation view there is nothing to compose against. Debug builds
                // throw, and release builds deliver the raw list.
                if(conversationViewMapFtsList == null){
                    if(Env.isDebug()){
                        throw new RuntimeException("list conversation is null " + covCode);
                    }
                    callBackData(messageFtsList,callback,contextMap,currentTime);
                } else {
                    if(isComposeProfile()){
                        // Checked again because the query above may have taken long enough for the
                        // task to be cancelled.
                        if(isCancelSearchTask(contextMap)){
                            MessageLog.e("searchAPI","cancelSearchTask " + searchTyName());
                            if(callback != null){
                                callback.onComplete();
                            }
                            return;
                        }
                        // Only the first conversation view entry is used. onData is ignored, and
                        // both onError and onComplete deliver messageFtsList, so a composition
                        // failure still returns results.
                        searchConfig.composeProfileData(conversationViewMapFtsList.get(0), messageFtsList, new DataCallback<Map<ConversationViewMapFts, List<MessageFts>>>() {
                            @Override
                            public void onData(Map<ConversationViewMapFts, List<MessageFts>> data) {

                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object ext) {
                                callBackData(messageFtsList,callback,contextMap,currentTime);
                            }

                            @Override
                            public void onComplete() {
                                callBackData(messageFtsList,callback,contextMap,currentTime);
                            }
                        });
                    } else {
                        callBackData(messageFtsList,callback,contextMap,currentTime);
                    }
                }
            } else {
                callBackData(messageFtsList,callback,contextMap,currentTime);
            }
        } else {
            callBackData(messageFtsList,callback,contextMap,currentTime);
        }
    }

    protected abstract Condition getSearchCondition(String keyword, String covCode);
    //搜索类型名
    protected abstract String  searchTyName();
    //是否需要补齐Profile
    protected abstract boolean isComposeProfile();

    /**
     * The dataUseTime parameter is the start timestamp. The "monitor" + type entry is the time
     * elapsed from it, e.g. a start of 1000 and a delivery at 1250 put "250".
     */
    private void callBackData(List<MessageFts> messageFtsList,DataCallback<SearchModelWap<MessageFts>> callback,Map<String,String> contextMap,long dataUseTime){
        if(callback != null){
            SearchModelWap<MessageFts> searchModelWap = new SearchModelWap<>(messageFtsList,searchTyName());
            searchModelWap.getContextMap().put("monitor" + searchTyName(),(System.currentTimeMillis() -dataUseTime) + "");
            searchModelWap.getContextMap().put("searchTaskId",ValueUtil.getString(contextMap, "searchTaskId"));
            callback.onData(searchModelWap);
            callback.onComplete();
        }
    }

    /**
     * The task id is read from contextMap as an integer and checked against this identifier's task
     * manager.
     */
    protected boolean isCancelSearchTask(Map<String,String> contextMap){
        int seachTaskId = ValueUtil.getInteger(contextMap,"searchTaskId");
        return  SearchTaskManager.getInstance(mIdentity).isCancel(seachTaskId);
    }

}
