/*
 * Runs keyword searches over stored messages and delivers the results grouped by conversation
 * through a callback. search first asks the in-memory page cache. On a miss it queries matching
 * MessageFts rows, groups them by conversation code, attaches each group's ConversationViewMapFts,
 * sorts the groups by time and hands them to callBackData. callBackData caches the full result
 * when it exceeds one page, serves the requested page, and passes non-empty results through
 * MessageMergeProfileHelper before onData and onComplete. A cancelled task receives only
 * onComplete.
 */
package com.taobao.message.search.engine;

import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.compose.MessageMergeProfileHelper;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.module.MessageSearchModelWap;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.source.ConversationViewMapSearchSourceImpl;
import com.taobao.message.search.engine.source.MessageSearchSourceImpl;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息搜索的实现逻辑
 */
public class MessageSearchServiceImpl extends BaseSearchServiceImpl<MessageSearchModelWap> {

    /**
     * Created lazily by addCache. While it is null, getPage returns null and every search goes to
     * the database.
     */
    private MessageSearchCache mMessageSearchCache;

    private Map<String, String> configMp;

    /**
     * Passed as the page size of the database query in place of the caller's pageSize. The
     * caller's pageSize applies later, to messages per conversation and to conversations per page.
     */
    private final int maxPageSize = 2000;
    private List<String> mSupportIdentityTypeList;
    private ConversationViewMapSearchSourceImpl mConversationViewMapSearchSource;
    private MessageSearchSourceImpl mMessageSearchSource;

    /**
     * The first supported identity type goes to the base class, so the list must not be empty. The
     * whole list goes to the message source and the config map to the conversation source.
     */
    public MessageSearchServiceImpl(String identifier,List<String> supportIdentityTypes, Map<String, String> configMap) {
        super(identifier, supportIdentityTypes.get(0));
        this.mSupportIdentityTypeList = supportIdentityTypes;
        this.configMp = configMap;
        mConversationViewMapSearchSource = new ConversationViewMapSearchSourceImpl(identifier,configMp);
        mMessageSearchSource = new MessageSearchSourceImpl(identifier,supportIdentityTypes);
    }

    @Override
    public void search(final int pageIndex, final int pageSize, final String keyword, Map<String, String> params, final DataCallback<SearchModelWap<MessageSearchModelWap>> dataCallback) {
        // A cancelled task gets onComplete with no onData. The same check is repeated after the
        // query and again before delivery, so a cancellation during the work is still honoured.
        if (isCancelSearchTask(params)) {
            MessageLog.e("searchAPI", "cancelSearchTask " + SearchConstant.ScopeTypeName.MESSAGE);
            if (dataCallback != null)
                dataCallback.onComplete();
            return;
        }
        final long startTime = System.currentTimeMillis();
        // A non-null page from the cache skips the query entirely and is delivered through
        // callBackData like fresh results.
        List<MessageSearchModelWap> limitList = getPage(keyword, pageSize, pageIndex);
        if (limitList != null) {
            MessageLog.e("searchAPI", "search data use time is " + (System.currentTimeMillis() - startTime) + "--> " + SearchConstant.ScopeTypeName.MESSAGE + " --> " + "page callback messageSize is " + limitList.size());
            callBackData(pageSize, pageIndex, keyword, dataCallback, limitList, params, startTime);
        } else {
            //get all list message contains the keyword
            List<MessageSearchModelWap> messageSearchModule = new ArrayList<>();
            Condition condition = getSearchCondition(keyword, params);
            // The caller's pageIndex is passed along with maxPageSize.
            List<MessageFts> messageFtsList = mMessageSearchSource.getSearchMessageFts(maxPageSize, pageIndex, keyword, condition, false);
            if (isCancelSearchTask(params)) {
                MessageLog.e("searchAPI", "cancelSearchTask " + SearchConstant.ScopeTypeName.MESSAGE);
                if (dataCallback != null)
                    dataCallback.onComplete();
                return;
            }
            if (messageFtsList != null && messageFtsList.size() > 0) {

                // Groups messages by conversation code, keeping query order inside each group. The
                // HashMap's iteration order sets the group order until the sort below.
                Map<String, List<MessageFts>> ccCodeToMessages = new HashMap<>();
                if (messageFtsList != null && messageFtsList.size() > 0) {
                    for (MessageFts messageFts : messageFtsList) {
                        List<MessageFts> messageFtses = ccCodeToMessages.get(messageFts.getCcode());
                        if (messageFtses == null) {
                            messageFtses = new ArrayList<>();
                            ccCodeToMessages.put(messageFts.getCcode(), messageFtses);
                        }
                        messageFtses.add(messageFts);
                    }
                }
                List<String> ccCodes = new ArrayList<>();
                for (String ccode : ccCodeToMessages.keySet()) {
                    ccCodes.add(ccode);
                }
                // One batched lookup fetches conversation view data for every code found, and the
                // results are indexed by code for the loop below.
                List<ConversationViewMapFts> conversationViewMapFtses = mConversationViewMapSearchSource.getConversationViewMapFtsList(ccCodes);
                Map<String, ConversationViewMapFts> conversationCode2Conv = new HashMap<>();
                for (ConversationViewMapFts conv : conversationViewMapFtses) {
                    conversationCode2Conv.put(conv.getConvCode(), conv);
                }
                for (Map.Entry<String, List<MessageFts>> entry : ccCodeToMessages.entrySet()) {
                    MessageSearchModelWap messageSearchModelWap = new MessageSearchModelWap();
                    List<MessageFts> ftsList = entry.getValue();
                    if (ftsList != null && ftsList.size() > 0) {
                        // A group whose code has no conversation view entry is logged and left out
                        // of the results.
                        ConversationViewMapFts temp_ConversationViewMapFts = conversationCode2Conv.get(ftsList.get(0).getCcode());
                        if (temp_ConversationViewMapFts != null) {
                            // The count records every match in the conversation, while the list is
                            // cut to pageSize. For example, 25 matches with pageSize 10 give a
                            // count of 25 and the first 10 messages. subList returns a view backed
                            // by ftsList.
                            messageSearchModelWap.setMessageCount(ftsList.size());
                            if (ftsList.size() > pageSize) {
                                List<MessageFts> limitMessageFtsList = ftsList.subList(0, pageSize);
                                messageSearchModelWap.setMessageFtsList(limitMessageFtsList);
                            } else {
                                messageSearchModelWap.setMessageFtsList(ftsList);
                            }
                            messageSearchModelWap.setConversationViewMapFts(temp_ConversationViewMapFts);
                            // Each added group triggers a re-sort by each group's first message
                            // time, oldest first, so the list is ordered once the loop ends.
                            messageSearchModule.add(messageSearchModelWap);
                            //为了消息排序
                            MessageFtsConvertUtil.sortMessages(messageSearchModule);
                        } else {
                            if (Env.isDebug()) {
                                MessageLog.e("searchAPI", "brother 会话丢了..." + ftsList.get(0).getCcode());
                            } else {
                                MessageLog.e("searchAPI", "brother 会话丢了..." + ftsList.get(0).getCcode());
                            }
                        }
                    }
                }

                MessageLog.e("searchAPI", "search data use time is " + (System.currentTimeMillis() - startTime) + "size is " + messageSearchModule.size() + "--> " + SearchConstant.ScopeTypeName.MESSAGE);
                if (isCancelSearchTask(params)) {
                    MessageLog.e("searchAPI", "cancelSearchTask " + SearchConstant.ScopeTypeName.MESSAGE);
                    if (dataCallback != null)
                        dataCallback.onComplete();
                    return;
                }
                callBackData(pageSize, pageIndex, keyword, dataCallback, messageSearchModule, params, startTime);
            } else {
                MessageLog.e("searchAPI", "search data is null  use time is  " + (System.currentTimeMillis() - startTime) + "--> " + SearchConstant.ScopeTypeName.MESSAGE);
                // An empty result still goes through callBackData, which reports an empty
                // SearchModelWap followed by onComplete.
                List<MessageSearchModelWap> tempList = new ArrayList<>();
                callBackData(pageSize, pageIndex, keyword, dataCallback, tempList, params, startTime);
            }
        }
    }

    /**
     * Does nothing when dataCallback is null.
     */
    private void callBackData(int pageSize, int pageIndex, String keyword, final DataCallback<SearchModelWap<MessageSearchModelWap>> dataCallback, List<MessageSearchModelWap> messageSearchModule, Map<String, String> params, final long startTime) {
        if (dataCallback != null) {
            if (messageSearchModule.size() > 0) {
                //超过一页时缓存结果并取当前页
                if(messageSearchModule.size() > pageSize){
                    addCache(keyword, pageSize, messageSearchModule);
                    messageSearchModule = getPage(keyword, pageSize, pageIndex);
                }

                final SearchModelWap<MessageSearchModelWap> searchModelWap = new SearchModelWap<>(messageSearchModule, SearchConstant.ScopeTypeName.MESSAGE);
                // The request's searchTaskId is carried into the result's context map.
                searchModelWap.getContextMap().put("searchTaskId", ValueUtil.getString(params, "searchTaskId"));
                // Profile composition runs asynchronously, and the elapsed-time monitor value is
                // written only when its onData arrives. Its onError is logged and turned into
                // onComplete, so the caller then gets completion without data.
                MessageMergeProfileHelper.listMessageComposeProfileData(mIdentity, searchModelWap, new DataCallback<SearchModelWap<MessageSearchModelWap>>() {
                    @Override
                    public void onData(SearchModelWap<MessageSearchModelWap> searchModelWap) {
                        if (dataCallback != null && searchModelWap != null) {
                            long endTime = System.currentTimeMillis() - startTime;
                            searchModelWap.getContextMap().put("monitor" + SearchConstant.ScopeTypeName.MESSAGE, "" + (System.currentTimeMillis() - startTime));
                            MessageLog.e("searchAPI", "message search complete time is " + endTime);
                            dataCallback.onData(searchModelWap);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (dataCallback != null)
                            dataCallback.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object o) {
                        MessageLog.e("searchAPI", "listMessageComposeProfileData is error " + errorCode +"errorMsg  "+ errorMsg);
                        if (dataCallback != null)
                            dataCallback.onComplete();
                    }
                });
            } else {
                // Empty results skip profile composition. The monitor time and searchTaskId are
                // set, then onData and onComplete are called directly.
                final SearchModelWap<MessageSearchModelWap> searchModelWap = new SearchModelWap<>(messageSearchModule, SearchConstant.ScopeTypeName.MESSAGE);
                searchModelWap.getContextMap().put("monitor" + SearchConstant.ScopeTypeName.MESSAGE, "" + (System.currentTimeMillis() - startTime));
                searchModelWap.getContextMap().put("searchTaskId", ValueUtil.getString(params, "searchTaskId"));
                dataCallback.onData(searchModelWap);
                dataCallback.onComplete();
            }
        }
    }

    private void addCache(String keyword, int pageSize, List<MessageSearchModelWap> messageSearchModelWaps) {
        if(mMessageSearchCache == null){
            mMessageSearchCache = new MessageSearchCache();
        }
        mMessageSearchCache.setCacheData(keyword,pageSize,messageSearchModelWaps);
    }

    /**
     * Returns whatever the cache holds for this keyword, page index and page size, or null before
     * any cache exists.
     */
    private List<MessageSearchModelWap> getPage(String keyword, int pageSize, int pageIndex) {
        if(mMessageSearchCache != null){
            return mMessageSearchCache.getCacheData(keyword,pageIndex,pageSize);
        }
        return null;
    }

    /**
     * An empty keyword is ignored, and nothing happens before the cache has been created.
     */
    public void clearCache(String keyword){
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if(mMessageSearchCache != null){
            mMessageSearchCache.clearCache(keyword);
        }
    }

    /**
     * 结果集关联用户信息
     */
    private void listComposeProfileData(final SearchModelWap<MessageSearchModelWap> searchModelWap, final DataCallback<SearchModelWap<MessageSearchModelWap>> dataCallback) {
        // Splits entries by conversation entity type: "G" goes to group composition and any other
        // value to single composition. Each entry is keyed by its ConversationViewMapFts.
        Map<ConversationViewMapFts, List<MessageFts>> singleMap = new HashMap<>();
        Map<ConversationViewMapFts, List<MessageFts>> groupMap = new HashMap<>();
        for (MessageSearchModelWap messageSearchModelWap : searchModelWap.dataList) {
            if (TextUtils.equals(messageSearchModelWap.getConversationViewMapFts().getEntityType(), "G")) {
                groupMap.put(messageSearchModelWap.getConversationViewMapFts(), messageSearchModelWap.getMessageFtsList());
            } else {
                singleMap.put(messageSearchModelWap.getConversationViewMapFts(), messageSearchModelWap.getMessageFtsList());
            }
        }
        final AtomicInteger atomicInteger = new AtomicInteger(0);

        // The search config is looked up from GlobalContainer for this identity. Its
        // composeProfileListData and composeGroupMemberListData do the actual enrichment.
        ISearchConfig config = GlobalContainer.getInstance().get(ISearchConfig.class, mIdentity, "");

        final DataCallback dataCallbackWap= new DataCallback<Map<ConversationViewMapFts, List<MessageFts>>>() {
            @Override
            public void onData(Map<ConversationViewMapFts, List<MessageFts>> conversationViewMapFtsListMap) {
                if(dataCallback != null)
                    dataCallback.onData(searchModelWap);
            }

            @Override
            public void onComplete() {
                // Completions are counted across both compose calls. The outer onComplete fires
                // once the count reaches the combined entry count of both maps. With an empty
                // dataList, neither compose call runs and no callback reaches the caller.
                atomicInteger.addAndGet(1);
                if (atomicInteger.get() >= singleMap.size() + groupMap.size()) {
                    if(dataCallback != null)
                        dataCallback.onComplete();
                }
            }

            @Override
            public void onError(String code, String info, Object o) {
            }
        };
        if (singleMap.size() > 0) {
            config.composeProfileListData(singleMap, new DataCallback<Map<ConversationViewMapFts, List<MessageFts>>>() {
                @Override
                public void onData(Map<ConversationViewMapFts, List<MessageFts>> conversationViewMapFtsListMap) {
                    dataCallbackWap.onData(conversationViewMapFtsListMap);
                }

                @Override
                public void onComplete() {
                    dataCallbackWap.onComplete();
                }

                // An error from either compose call counts as a completion.
                @Override
                public void onError(String s, String s1, Object o) {
                    dataCallbackWap.onComplete();
                }
            });
        }

        if (groupMap.size() > 0) {
            config.composeGroupMemberListData(groupMap, new DataCallback<Map<ConversationViewMapFts, List<MessageFts>>>() {
                @Override
                public void onData(Map<ConversationViewMapFts, List<MessageFts>> conversationViewMapFtsListMap) {
                    dataCallbackWap.onData(conversationViewMapFtsListMap);
                }

                @Override
                public void onComplete() {
                    dataCallbackWap.onComplete();
                }

                @Override
                public void onError(String s, String s1, Object o) {
                    dataCallbackWap.onComplete();
                }
            });
        }
    }

    @Override
    protected Condition getSearchCondition(String keyword, Map<String, String> params) {
        // Matches messages whose SearchText contains the keyword ("cup" becomes "%cup%") and whose
        // DeleteStatus equals 0.
        String condTmpValue = "%" + keyword + "%";
        PropertyCondition propertyCondition = new PropertyCondition(MessagePODao.Properties.SearchText, OperatorEnum.LIKE, condTmpValue);

        PropertyCondition propertyCondition1 = new PropertyCondition(MessagePODao.Properties.DeleteStatus, OperatorEnum.EQUAL, 0);

        Condition andCondition = new AndCondition();
        andCondition.addCondition(propertyCondition, propertyCondition1);
        return andCondition;
    }

}
