/*
 * Produces the full conversation list for a chain node and attaches each conversation's
 * ConversationViewMap when a view-map service is registered. handle loads the view maps on
 * ViewMapScheduler while it reads all conversations from ConversationStoreHelper on the calling
 * thread. It then waits up to two seconds for the view maps, matches them to conversations by
 * conversation code, and emits the list once through the subscriber followed by onCompleted.
 * dealConversationViewMap also records sizes in ViewMapMonitor and asks ViewMapConfigUtil to
 * reconcile when view maps outnumber conversations.
 */
package com.taobao.message.service.base.conversation;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.model.ListAllConversationData;
import com.taobao.message.datasdk.ripple.store.ConversationStoreHelper;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.IConversationViewMapService;
import com.taobao.message.service.base.conversationviewmap.ViewMapConfigUtil;
import com.taobao.message.service.base.conversationviewmap.ViewMapScheduler;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationViewMap;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ListAllAmpConversationNode implements INode<ListAllConversationData, List<Conversation>> {
    /**
     * Created on the first handle call from the identifier and type, then reused.
     */
    private ConversationStoreHelper mConversationStoreHelper;
    /**
     * Fetched from GlobalContainer with an empty type; while none is registered it stays null and
     * is looked up again on the next call.
     */
    private IConversationViewMapService mConversationViewMapService;
    private IdentifierSupport mIdentifierSupport;

    public ListAllAmpConversationNode(IdentifierSupport identifierSupport){
        mIdentifierSupport = identifierSupport;
    }

    @Override
    public void handle(ListAllConversationData data, Map<String, Object> ext, Subscriber<? super List<Conversation>> subscriber) {
        if(mConversationViewMapService == null){
            mConversationViewMapService = GlobalContainer.getInstance().get(IConversationViewMapService.class, mIdentifierSupport.getIdentifier(), "");
        }
        if(mConversationStoreHelper == null){
            mConversationStoreHelper = new ConversationStoreHelper(mIdentifierSupport.getIdentifier(), mIdentifierSupport.getType());
        }
        // With no view-map service the stored conversations are emitted as they are, without any
        // waiting.
        if(mConversationViewMapService == null){
            subscriber.onNext(mConversationStoreHelper.queryAllConversation());
            subscriber.onCompleted();
            return ;
        }
        // 异步加载conversationViewMap-查询与 queryAllConversation并行
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Filled on the scheduler thread and read after the latch. Writes and the read below are
        // guarded by the list's own lock, and only a copy taken after the wait is merged.
        final List<ConversationViewMap> conversationViewMapList = new ArrayList<>();
        // The latch is counted down on both onComplete and onError, so a failed load releases the
        // wait at once instead of after the timeout.
        ViewMapScheduler.doAsyncRun(new BaseRunnable(){
            @Override
            public void execute() {
                mConversationViewMapService.listConversationViewMap(new DataCallback<List<ConversationViewMap>>() {
                    @Override
                    public void onData(List<ConversationViewMap> conversationViewMaps) {
                        synchronized (conversationViewMapList) {
                            conversationViewMapList.addAll(conversationViewMaps);
                        }
                    }

                    @Override
                    public void onComplete() {
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        MessageLog.e(ViewMapConfigUtil.TAG,"listConversationViewMap error is  " + data);
                        countDownLatch.countDown();
                    }
                });
            }
        });
        // Runs while the view maps load, so the wait below covers only whatever time the load
        // still needs.
        List<Conversation> conversationList = mConversationStoreHelper.queryAllConversation();
        if(conversationList != null){
            MessageLog.e(ViewMapConfigUtil.TAG,"query  All Conversation  size is " + conversationList.size());
        }
        // The await's result is not checked: after two seconds the list goes out with whatever
        // view maps have arrived, possibly none. An interrupt is logged and ends the wait the same
        // way.
        try {
            // 等待 conversaitonViewMap数据加载完成
            countDownLatch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            MessageLog.e(ViewMapConfigUtil.TAG,"countDownLatch error  " + e);
        }

        List<ConversationViewMap> viewMapSnapshot;
        synchronized (conversationViewMapList) {
            viewMapSnapshot = new ArrayList<>(conversationViewMapList);
        }
        // Merging from the snapshot keeps a late onData from a slow load from changing the list
        // during the merge.
        dealConversationViewMap(conversationList,viewMapSnapshot);
        subscriber.onNext(conversationList);
        subscriber.onCompleted();

    }

    /**
     * 处理 conversationViewMap 数据
     */
    private void dealConversationViewMap(List<Conversation> conversationList, List<ConversationViewMap> viewMaps) {
        // Nothing is merged, and no sizes are recorded, unless both lists are non-empty.
        if(conversationList == null || conversationList.size() == 0){
            return;
        }
        if(viewMaps == null || viewMaps.size() == 0){
            return;
        }
        ViewMapMonitor.viewMapSize = viewMaps.size();
        ViewMapMonitor.conversationSize = conversationList.size();
        // 检查conversationID集合
        if(conversationList.size() != viewMaps.size()){
            MessageLog.e(ViewMapConfigUtil.TAG,"load viewMap size is error ---> conversationList size "+ conversationList.size() + "viewMap --> " + viewMaps.size());
            // viewMap 数量多于 conversation 时进行对账
            if(conversationList.size() < viewMaps.size()){
                ViewMapConfigUtil.reconciliationViewMap(conversationList,viewMaps,mConversationViewMapService);
            }
        }
        Map<String,ConversationViewMap> viewMapMap = new HashMap<>();
        for(ConversationViewMap viewMap : viewMaps){
            // Keyed by code string; when two view maps share a code, the later one wins.
            viewMapMap.put(viewMap.getConvCode(),viewMap);
        }
        // 将 viewMap 设置到对应会话
        for(Conversation conversation : conversationList){
            // Null entries in the stored list are skipped.
            if(conversation == null){
                continue;
            }
            ConversationViewMap viewMap = viewMapMap.get(conversation.getConvCode().getCode());
            if(viewMap != null){
                ViewMapConfigUtil.setConversationViewMap(conversation,viewMap);
            }
        }

    }

}
