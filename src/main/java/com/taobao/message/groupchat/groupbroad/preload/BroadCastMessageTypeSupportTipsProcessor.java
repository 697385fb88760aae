/*
 * Scans a freshly loaded list of messages for those whose ext has vipMsgType "1", and flags at
 * most three of them for broadcast tips. Each such message id is recorded in the shared
 * MessageBroadCastTipsNumCache singleton. updateMsgTipsExt then writes isBroadCastTipsShow=1 into
 * that message's ext on a worker thread through the data SDK message service. When the cache
 * already holds three ids, a further match asks the cache to persist itself to shared preferences,
 * unless the cache reports it was already stored. The callback gets the inputs back unchanged when
 * the conversation is null or the list is null or empty.
 */
package com.taobao.message.groupchat.groupbroad.preload;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BroadCastMessageTypeSupportTipsProcessor implements IMessageResProcessor {

    private static final String TAG = ">>>>>BroadCastMessageTypeSupportTipsProcessor";
    /**
     * Shared-preferences key under which MessageBroadCastTipsNumCache saves and reloads its id
     * map. Both classes must use this same key, or a saved map would never be read back.
     */
    public static final String KEY_SP_NUM = "KEY_SP_TIPS_NUM";
    //最多存储记录信息
    private static final int KEY_SP_NUM_MAX = 3;


    @Override
    public void dealMessageRes(Map<String, Object> params, Conversation conversation, List<Message> resList, IMessageResCallBack callBack) {
        //无任何会话信息不做任何处理直接返回
        if (conversation == null) {
            // Without a conversation the inputs are handed back unchanged and no message is
            // examined.
            if (callBack != null) {
                callBack.onMessageResResult(params, conversation, resList);
            }
            return;
        }

        if (resList != null && !resList.isEmpty()) {
            for (Message message : resList) {
                Map<String, Object> originalData = message.getExt();
                // Comparing from the constant "1" means a null result from ValueUtil.getString
                // fails the test instead of throwing.
                if ("1".equalsIgnoreCase(ValueUtil.getString(originalData, "vipMsgType"))) {
                    //需要更新ext
                    if (MessageBroadCastTipsNumCache.getInstance().getSize() < KEY_SP_NUM_MAX) {
                        // Example: with ids A and B cached (size 2), a third match C is put and
                        // updated, giving size 3. A fourth match D finds size 3 and takes the
                        // store branch instead, so D's ext is not touched. The map is keyed by
                        // message id, so seeing A again does not raise the size but does trigger
                        // another ext update.
                        MessageBroadCastTipsNumCache.getInstance().put(message.getCode().getMessageId(), "1");
                        MessageLog.d(TAG, ">>>>>originalData ==" + JSON.toJSONString(originalData));
                        updateMsgTipsExt(message);
                    } else {
                        //已经满了不再缓存
                        if (!MessageBroadCastTipsNumCache.getInstance().hasStored()) {
                            // store() writes on a worker thread, and does nothing if the cache
                            // already holds a string loaded from preferences.
                            MessageBroadCastTipsNumCache.getInstance().store();
                            MessageLog.d(TAG, "size===" + MessageBroadCastTipsNumCache.getInstance().getSize());
                        }
                    }
                }
            }
        } else {
            // For a null or empty list the callback gets the inputs back unchanged.
            if (callBack != null) {
                callBack.onMessageResResult(params, conversation, resList);
            }

        }
    }


    /**
     * Builds one MessageUpdateData keyed by the message code and conversation code, with ext set
     * to a single-entry map. It fetches the data SDK facade from GlobalContainer for the current
     * identifier and the im_cc data source, then calls updateMessage. All of this runs on the
     * thread pool, so the caller is not blocked. Success and failure are only logged; the id
     * already put in the cache stays there either way.
     */
    private void updateMsgTipsExt(final Message message) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                final Message msg = message;
                List<MessageUpdateData> messageUpdateDataList = new ArrayList<>();
                MessageUpdateData messageUpdateData = new MessageUpdateData();
                messageUpdateData.setCode(msg.getCode());
                messageUpdateData.setConversationCode(msg.getConversationCode());
                messageUpdateDataList.add(messageUpdateData);
                Map<String, String> ext = new HashMap<>();
                ext.put("isBroadCastTipsShow", "1");
                messageUpdateData.setUpdateValue("ext", ext);
                IDataSDKServiceFacade iDataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc");
                IMessageServiceFacade messageService = iDataSDKServiceFacade.getMessageService();
                // With no message service available the update is dropped quietly.
                if (messageService == null) {
                    return;
                }
                MessageLog.d("BaseRunnable", "messageUpdateData is ====\n" + JSON.toJSONString(messageUpdateData));
                messageService.updateMessage(messageUpdateDataList, null, new DataCallback<List<MessageUpdateData>>() {
                    @Override
                    public void onData(List<MessageUpdateData> data) {
                        MessageLog.d("BaseRunnable", "message has been updated== \n" + JSON.toJSONString(msg));
                    }

                    @Override
                    public void onError(String errCode, String errMsg, Object data) {
                        MessageLog.e("BaseRunnable", errCode + errMsg);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        });
    }
}
