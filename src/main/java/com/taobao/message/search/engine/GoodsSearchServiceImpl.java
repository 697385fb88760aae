/*
 * Searches messages tagged as goods whose search text contains the keyword, and pairs each hit
 * with its conversation view. search fetches the matching MessageFts, collects their distinct
 * conversation codes and loads the views for those codes in one call. It keeps only messages whose
 * code found a view, sorts them and passes them to callbackData. Non-empty results go on to
 * MessageMergeProfileHelper, which then delivers them to the caller, while empty results are
 * delivered directly. Cancellation in the context map is checked before and after the message
 * query.
 */
package com.taobao.message.search.engine;

import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.compose.MessageMergeProfileHelper;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.GoodsSearchModelWap;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.source.ConversationViewMapSearchSourceImpl;
import com.taobao.message.search.engine.source.MessageSearchSourceImpl;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoodsSearchServiceImpl  extends BaseSearchServiceImpl<GoodsSearchModelWap>{

    private ConversationViewMapSearchSourceImpl mConversationViewMapSearchSource;
    private MessageSearchSourceImpl mMessageSearchSource;
    private List<String> mSupportIdentityTypeList;
    private Map<String,String> configMp ;

    /**
     * The first entry of supportIdentityTypeList becomes the base identity type, and an empty list
     * makes get(0) throw IndexOutOfBoundsException. The full list goes to the message source.
     */
    public GoodsSearchServiceImpl(String identifier,List<String> supportIdentityTypeList, Map<String, String> configMp) {
        super(identifier,supportIdentityTypeList.get(0));
        mSupportIdentityTypeList = supportIdentityTypeList;
        this.configMp = configMp;
        mConversationViewMapSearchSource = new ConversationViewMapSearchSourceImpl(identifier, configMp);
        mMessageSearchSource = new MessageSearchSourceImpl(identifier,supportIdentityTypeList);
    }

    @Override
    protected Condition getSearchCondition(String keyword, Map<String, String> contextMap) {
        // All three parts must hold: the search text contains the keyword (keyword "shoe" gives
        // "%shoe%"), the search tag equals "[Goods]" and the delete status equals 0.
        Condition condition = new AndCondition();
        int deleteStatus  =0 ;
        condition.addCondition(new PropertyCondition(MessagePODao.Properties.SearchText,
                OperatorEnum.LIKE,"%"+keyword+"%"),
                new PropertyCondition(MessagePODao.Properties.SearchTag,OperatorEnum.EQUAL,"[Goods]"),
                new PropertyCondition(MessagePODao.Properties.DeleteStatus,OperatorEnum.EQUAL,deleteStatus));
        return condition;
    }

    @Override
    public void search(int limit, int offset, final String keyword, final Map<String, String> contextMap, final DataCallback<SearchModelWap<GoodsSearchModelWap>> callback) {
        if(isCancelSearchTask(contextMap)){
            MessageLog.e("searchAPI","cancelSearchTask "+ SearchConstant.ScopeTypeName.GOODS);
            if(callback != null){
                callback.onComplete();
            }
            return;
        }
        long startTime = System.currentTimeMillis();

        List<GoodsSearchModelWap> goodsSearchModelWapList = new ArrayList<>();
        // The message source takes offset before limit, the reverse of search's own parameter
        // order.
        List<MessageFts> messageFtsList = mMessageSearchSource.getSearchGoodsFts(offset,limit,keyword,getSearchCondition(keyword,contextMap));
        // Checked again after the query, so a task cancelled while the query ran ends with
        // onComplete and no data.
        if(isCancelSearchTask(contextMap)){
            MessageLog.e("searchAPI","cancelSearchTask "+ SearchConstant.ScopeTypeName.GOODS);
            if(callback != null){
                callback.onComplete();
            }
            return;
        }
        // A null or empty query result skips the conversation lookup and delivers an empty list.
        if(messageFtsList == null || messageFtsList.size() <= 0){
            callbackData(callback,goodsSearchModelWapList,contextMap,System.currentTimeMillis()-startTime);
        }else {
            // The set removes duplicate codes so each conversation is looked up once; for example,
            // five messages spread over two conversations give two codes.
            Set<String> ccodeSet = new HashSet<>();
            for(MessageFts messageFts:messageFtsList){
                ccodeSet.add(messageFts.getCcode());
            }
            List<String> ccodeList = new ArrayList<>();
            for(String ccode:ccodeSet){
                ccodeList.add(ccode);
            }

            List<ConversationViewMapFts> conversationViewMapFtsList = mConversationViewMapSearchSource.getConversationViewMapFtsList(ccodeList);

            // Indexed by conversation code; if two views share a code, the later one wins.
            Map<String,ConversationViewMapFts> ccodeConversationViewMap = new HashMap<>();
            if(conversationViewMapFtsList != null){
                for(ConversationViewMapFts conversationViewMapFts:conversationViewMapFtsList){
                    ccodeConversationViewMap.put(conversationViewMapFts.getConvCode(),conversationViewMapFts);
                }
            }

            // messages without a known conversation are dropped
            for(MessageFts messageFts:messageFtsList){
                GoodsSearchModelWap goodsSearchModelWap  = new GoodsSearchModelWap();
                goodsSearchModelWap.setMessageFts(messageFts);
                ConversationViewMapFts conversationViewMapFts = ccodeConversationViewMap.get(messageFts.getCcode());
                if(conversationViewMapFts != null ){
                    goodsSearchModelWap.setConversationViewMapFts(conversationViewMapFts);
                    goodsSearchModelWapList.add(goodsSearchModelWap);
                }else{
                    MessageLog.e("searchAPI","--conversationViewMapFts is null "+messageFtsList.get(0));
                }
            }

            MessageFtsConvertUtil.sortGoodsMessages(goodsSearchModelWapList);

            // This time includes the conversation lookup and the sort, but not the profile merge
            // started in callbackData.
            long useTime = System.currentTimeMillis()-startTime;
            MessageLog.e("searchAPI","search data use time is "+useTime+" size is "+goodsSearchModelWapList.size()+"--> "+ SearchConstant.ScopeTypeName.GOODS);

            callbackData(callback,goodsSearchModelWapList,contextMap,useTime);

        }
    }
    /**
     * With a null callback nothing is sent. Otherwise the wrapper gets the monitor time and
     * searchTaskId. A non-empty list is passed to MessageMergeProfileHelper together with the
     * callback, and this method then makes no onData or onComplete call of its own. An empty list
     * gets onData then onComplete here.
     */
    private void callbackData(DataCallback<SearchModelWap<GoodsSearchModelWap>> callback, List<GoodsSearchModelWap> goodsSearchModelWapList, Map<String, String> contextMap, long useTime){
        if(callback != null) {
            SearchModelWap<GoodsSearchModelWap> roleSearchModelWap = new SearchModelWap<GoodsSearchModelWap>(goodsSearchModelWapList, SearchConstant.ScopeTypeName.GOODS);
            roleSearchModelWap.getContextMap().put("monitor" + SearchConstant.ScopeTypeName.GOODS, "" + useTime);
            roleSearchModelWap.getContextMap().put("searchTaskId", ValueUtil.getString(contextMap, "searchTaskId"));
            if (goodsSearchModelWapList.size() > 0) {
                MessageMergeProfileHelper.listGoodsComposeProfileData(mIdentity,roleSearchModelWap,callback);
            } else {
                callback.onData(roleSearchModelWap);
                callback.onComplete();
            }
        }
    }

}
