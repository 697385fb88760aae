/*
 * Open point run when a conversation is entered: on the thread pool, it asks FixBizTypeHelper
 * whether the conversation's biz type should be fixed from its ext data. If so, it fetches the
 * fixed conversation from remote through the conversation service. enterConversation only
 * schedules this work and returns at once, and leaving a conversation does nothing. The remote
 * result is only logged; no state here is updated, and any effect comes from the conversation
 * service itself.
 */
package com.taobao.message.biz.viewmap;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationEnterLeaveOpenPointProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.ripple.base.util.FixBizTypeHelper;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.ListUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * try to fix conversation bizType
 */
public class ImbaConversationTryFixBizTypeImpl implements ConversationEnterLeaveOpenPointProvider {
    protected final static String TAG = "ImbaConversationTryFixBizTypeImpl:imba";
    /**
     * Identity and identity type select the DataSDKService instance whose conversation service
     * makes the remote request.
     */
    protected String mIdentity;
    protected String mIdentityType;

    public ImbaConversationTryFixBizTypeImpl(String identity, String identityType) {
        this.mIdentity = identity;
        this.mIdentityType = identityType;
    }


    @Override
    public boolean leaveConversation(Conversation conversation, Map<String, Object> viewMap) {
        // Leaving needs no work, so this returns false.
        return false;
    }

    @Override
    public boolean enterConversation(Conversation conversation, Map<String, Object> viewMap) {
        // A null conversation returns false with nothing scheduled. True means only that the check
        // was queued, not that any fix took place.
        if (conversation == null) {
            MessageLog.e(TAG, "return false conversations null");
            return false;
        }
        tryToFixImbaBizTypeAsync(conversation);
        return true;
    }

    private void tryToFixImbaBizTypeAsync(final Conversation conversation) {
        // Runs off the caller's thread and reads the conversation after enterConversation has
        // returned.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // Stops early when the helper reports no fix is needed; the reason is logged only
                // in debug builds.
                if (!FixBizTypeHelper.shouldFixConversationByExt(conversation)) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, ">>>>>>shouldFixConversationByExt false return");
                    }
                    return;
                }
                // The helper may return null, and then no request is sent.
                Conversation fixedConversation = FixBizTypeHelper.fixConversationBizTypeByExt(conversation);
                ConversationService conversationService = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getConversationService();
                if (fixedConversation != null) {
                    // A one-element identifier list with FORCE_REMOTE skips the local copy; the
                    // two null arguments are passed as they are, and the callback only logs.
                    conversationService.listConversationByTargets(ListUtil.createArrayList(new ConversationIdentifier[]{fixedConversation.getConversationIdentifier()}), FetchStrategy.FORCE_REMOTE, null, null, new DataCallback<Result<List<Conversation>>>() {
                        @Override
                        public void onData(Result<List<Conversation>> listResult) {
                            if (MessageLog.isDebug()) {
                                // The fastjson serialisation of the result runs only when debug
                                // logging is on.
                                MessageLog.d(TAG, ">>>>>tryToFixImbaBizTypeAsync data===\n" + JSON.toJSONString(listResult));
                            }
                        }

                        @Override
                        public void onComplete() {
                            MessageLog.d(TAG, ">>>>>tryToFixImbaBizTypeAsync onComplete");
                        }

                        @Override
                        public void onError(String s, String s1, Object o) {
                            MessageLog.d(TAG, ">>>>>tryToFixImbaBizTypeAsync onError" + s + s1);
                        }
                    });
                }

            }
        });
    }
}
