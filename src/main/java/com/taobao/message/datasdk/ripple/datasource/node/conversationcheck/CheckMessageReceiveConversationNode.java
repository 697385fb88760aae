/*
 * Checks, before received messages continue down the chain, that each message's conversation
 * exists locally and is visible. handle validates every message, then looks the conversation codes
 * up locally through chain 116 and reveals any hidden ones. Only the conversations still missing
 * are fetched through chain 101, and the messages themselves pass on unchanged. The pending map
 * shared by the callbacks starts with one entry per distinct code and shrinks as local hits
 * arrive. The node emits once that map is empty, or when the remote fetch completes or fails.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationcheck;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.GetConversationData;
import com.taobao.message.datasdk.ripple.datasource.model.ListConversationByCcodeData;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 检查收到的消息所属会话是否不存在或被隐藏，批量操作
 *
 */

public class CheckMessageReceiveConversationNode extends AbstractCheckConversationNode<List<Message>, List<Message>> {

    public CheckMessageReceiveConversationNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
    }

    @Override
    public void handle(final List<Message> param, final Map<String,Object> bizCtx, final Subscriber<? super List<Message>> subscriber) {
        //只需要校验会话不存在或被隐藏，不存在就触发会话拉取的异步操作，并更新本地会话
        List<ConversationCode> conversationCodes = new ArrayList<>();
        // Pending conversations keyed by code. Duplicate codes collapse to one entry here, while
        // conversationCodes keeps one entry per message. Entries are removed from inside the
        // callback, which is why a concurrent map is used.
        final Map<ConversationCode,ConversationIdentifier> conversationIdentifierMap = new ConcurrentHashMap<>();
        for(Message message : param){
            final ConversationIdentifier conversationIdentifier = message.getConversationIdentifier();
            final ConversationCode convCode = message.getConvCode();
            // A single message that lacks an identifier, a code or code text fails the whole
            // batch: onError is sent and nothing is queried.
            if(conversationIdentifier == null || convCode == null || TextUtils.isEmpty(convCode.getCode())){
                MessageLog.e("RippleSDK.MessageLink.",message + " is invalid!!!");//非法消息
                subscriber.onError(new RippleRuntimeException(message + " 's convTarget or convCode is null"));
                return;
            }else{
                conversationIdentifierMap.put(convCode,conversationIdentifier);
                conversationCodes.add(convCode);
            }
        }

        Map<String,Object> extInfoMap = new HashMap();
        //不做会话拼装
        extInfoMap.put("needComposeData",false);
        //先去本地查询出缺少那些会话
        ListConversationByCcodeData listConversationByCcodeData = new ListConversationByCcodeData();
        listConversationByCcodeData.extInfo = extInfoMap;
        listConversationByCcodeData.conversationCodes = conversationCodes;
        // Local lookup by code; its callback decides whether a remote fetch is needed. Both chains
        // run on a CurrentThreadScheduler.
        chainExecutor.execute(116, listConversationByCcodeData, bizCtx, new DataCallback<List<Conversation>>() {

            // Guards realOnComplete so that calls from both onData and onComplete produce only one
            // onNext and onCompleted.
            private volatile boolean isComplete = false;

            @Override
            public void onData(List<Conversation> data) {
                // Found conversations are first revealed if hidden, then dropped from the pending
                // map. For example, three pending codes with two found locally leave one to fetch.
                if(!CollectionUtil.isEmpty(data)){
                    updateConvStatus(data,bizCtx);
                    //本地已找到，从待拉取列表中去掉该会话
                    for(Conversation conversation : data){
                        conversationIdentifierMap.remove(conversation.getConvCode());
                    }
                }
                //本地缺少的拉取远程
                process();
            }

            // When entries are still pending, this does nothing and the remote callback started in
            // process emits instead.
            @Override
            public void onComplete() {
                //本地已找到全部会话时结束
                realOnComplete();
            }

            // A failed local lookup does not fail the batch; process still runs, so the pending
            // conversations are fetched remotely.
            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
               MessageLog.e("RippleSDK.MessageLink.",errorCode,errorMsg,data);
               process();
            }

            /**
             * 如果没有待拉取的会话，就只通知一次后续节点
             * @return 没有待拉取的会话时返回true
             */
            private boolean realOnComplete(){
                if(conversationIdentifierMap.isEmpty()) {
                    if(!isComplete) {
                        MessageLog.i("RippleSDK.","checkMessageReceiveConversationNode.onCompleted");
                        isComplete = true;
                        subscriber.onNext(param);
                        subscriber.onCompleted();
                    }
                    return true;
                }
                return false;
            }

            // Emits and returns when nothing is pending. Otherwise it fetches the remaining
            // identifiers with REMOTE_WHILE_LACK_LOCAL, reusing extInfoMap so no conversation
            // composing is done.
            private void process(){
                if(realOnComplete()){
                    return;
                }
                MessageLog.i("RippleSDK.","checkMessageReceiveConversationNode.conversationGet");
                //远程查询缺少的那些会话,触发会话异步拉取的流程
                GetConversationData getConversationData = new GetConversationData(new ArrayList<>(conversationIdentifierMap.values()), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, extInfoMap);
                // This callback emits the original messages on completion and on error alike, so a
                // failed fetch does not stop the chain here. It changes neither the pending map
                // nor isComplete.
                chainExecutor.execute(101, getConversationData, bizCtx, new DataCallback<Result<List<Conversation>>>() {
                    @Override
                    public void onData(Result<List<Conversation>> data) {
                        //恢复被隐藏会话的状态
                        if(data != null && !CollectionUtil.isEmpty(data.getData())){
                            updateConvStatus(data.getData(),bizCtx);
                        }
                    }

                    @Override
                    public void onComplete() {
                        subscriber.onNext(param);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        MessageLog.e("RippleSDK.MessageLink.", "CheckMessageReceiveConversationNode:", errorCode, errorMsg, data);
                        //出错也继续后续流程
                        subscriber.onNext(param);
                        subscriber.onCompleted();
                    }
                },new CurrentThreadScheduler());
            }
        },new CurrentThreadScheduler());
    }
}
