/*
 * Before group chat messages are shown, picks out like, comment and blessing-card messages (types
 * 102, 105, 111) whose like status is missing or stale. It pulls their totals and like status from
 * the server on a background thread and writes them into each message's ext through the message
 * service. It also marks at most one unliked message per processor instance to show a first-like
 * tip. Any tip flags already present on incoming messages are cleared. dealMessageRes is the entry
 * point and runs the pull selection before the tip reset.
 */
package com.taobao.message.groupchat.interactive.processor;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.groupchat.interactive.InteractiveService;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 1.群聊消息赞：只处理点赞、评论、祝福卡片类型的消息，其余类型过滤掉
 * 2.过滤掉已经拉取过最新的点赞状态且未过期的消息
 */
public class LikeMsgTypeSupportMessageResProcessor implements IMessageResProcessor {

    private final static String TAG = ">>>>>LikeMsgTypeSupportMessageResProcessor";

    /**
     * Set from the background callback once a tip has been assigned. It stays set for this
     * instance's lifetime, so later pulls on the same instance mark no further message.
     */
    private boolean mHasShownFirstLikeTips = false;


    /**
     * 向服务端请求点赞和评论的统计次数
     */
    private void handleCurrentMsgsLiked(final Map<String, Object> map, final ConversationIdentifier conversationIdentifier, final List<Message> messageList) {
        MessageLog.d(TAG,"start handle like msg ");
        if (messageList == null || messageList.isEmpty()) {
            MessageLog.e(TAG,">>>>> handleCurrentMsgsLiked messageList err");
            return;
        }

        // All work, including building the update list, runs on the pool thread; this method
        // returns before any data arrives.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // There is one update entry per requested message. Messages with no statistics in
                // the response keep an entry with no ext value.
                final List<MessageUpdateData> updateList = new ArrayList<>();
                for (Message item : messageList) {
                    MessageUpdateData updateData = new MessageUpdateData();
                    updateData.setCode(item.getCode());
                    updateData.setConversationCode(item.getConversationCode());
                    updateList.add(updateData);
                }
                // Server errors and completion are ignored, so a failed pull changes nothing and
                // the pull time is not recorded.
                InteractiveService.getInstance().pullRemoteLikesAndComms(map, conversationIdentifier, messageList, new DataCallback<Map<String, Map<String, String>>>() {
                    @Override
                    public void onData(Map<String, Map<String, String>> statisticsRes) {
                        if (statisticsRes != null) {
                            IMessageServiceFacade messageService = GlobalContainer.getInstance()
                                    .get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc")
                                    .getMessageService();
                            // Reorders the response to follow messageList, so the first-like tip
                            // goes to the earliest listed unliked message rather than following
                            // the response map's iteration order.
                            Map<String, Map<String, String>> sortStatisticsRes = new LinkedHashMap<>(statisticsRes.size());
                            for (Message msg : messageList) {
                                String messageId = msg.getCode().getMessageId();
                                if (statisticsRes.containsKey(messageId)) {
                                    sortStatisticsRes.put(messageId, statisticsRes.get(messageId));
                                }
                            }
                            for (Map.Entry<String, Map<String, String>> entry : sortStatisticsRes.entrySet()) {
                                String messageId = entry.getKey();
                                Map<String, String> map = entry.getValue();
                                // Missing counters default to 0 and a missing likeStatus to false,
                                // so a message with no data counts as unliked and can receive the
                                // tip.
                                String targetId = ValueUtil.getString(map, "targetId",null);
                                int likeTotal = ValueUtil.getInteger(map, "likeTotal", 0);
                                int commentTotal = ValueUtil.getInteger(map, "commentTotal", 0);
                                boolean likeStatus = ValueUtil.getBoolean(map, "likeStatus", false);
                                String interactType = ValueUtil.getString(map, "interactType");
                                Map<String, Object> updateMap = new HashMap<>();
                                updateMap.put("commentTotal", commentTotal);
                                updateMap.put("likeTotal", likeTotal);
                                updateMap.put("likeStatus", likeStatus);
                                updateMap.put("interactType", interactType);


                                // The tip needs all three conditions: this message is unliked,
                                // this instance has not shown one, and the service's global
                                // first-like flag is unset. Setting that flag stops every later
                                // instance from showing another.
                                if (!likeStatus && !mHasShownFirstLikeTips && !InteractiveService.getInstance().getFirstLikeStatus()) {
                                    mHasShownFirstLikeTips = true;
                                    updateMap.put("KEY_SHOW_FIRST_LIKE_TIPS", true);
                                    InteractiveService.getInstance().setFirstLikeStatus();
                                } else {
                                    updateMap.put("KEY_SHOW_FIRST_LIKE_TIPS", false);
                                }
                                if(!TextUtils.isEmpty(targetId)) {
                                    updateMap.put("tarId", targetId);
                                } else {
                                    MessageLog.e("BaseRunnable",">>>>>>targetId is null");
                                }
                                // The pull time written here is what handleLikeMsgs compares
                                // against the expiry window.
                                updateMap.put("KEY_EXT_LIKE_STATUS_PULLED_TIME",ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
                                // The match is by message id, so every entry with that id receives
                                // the same ext map.
                                for (MessageUpdateData update : updateList) {
                                    if (TextUtils.equals(messageId, update.getCode().getMessageId())){
                                        update.setUpdateValue("ext", updateMap);
                                    }
                                }

                            }
                            if (MessageLog.isDebug()) {
                                MessageLog.d("BaseRunnable", ">>>>>>updateMap \n" + JSON.toJSONString(updateList));
                            }
                            // If the service lookup yields null, the fetched data is dropped
                            // without an update.
                            if (messageService != null) {
                                messageService.updateMessage(updateList, null, new DataCallback<List<MessageUpdateData>>() {
                                    @Override
                                    public void onData(List<MessageUpdateData> data) {
                                        MessageLog.d("BaseRunnable", ">>>>>>>updateMessage success");
                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMessage, Object postData) {
                                        MessageLog.d("BaseRunnable", "updateMessage errorCode" + errorCode + errorMessage);
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object postData) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });


    }


    /**
     * 筛选出需要重新拉取点赞状态的互动消息
     */
    private void handleLikeMsgs(List<Message> messageList, final Map<String, Object> map, final Conversation conversation) {
        // Filters the list down to messages that need a fresh pull, then sends them as one batch.
        List<Message> messages = new ArrayList<>(messageList.size());
        for (Message msg : messageList) {
            int msgType = msg.getMsgType();
            if (!(102 == msgType
                    || 105 == msgType
                    || 111 == msgType)) {
                continue;
            }
            Map<String, Object> ext = msg.getExt();
            if (ext == null || ext.isEmpty()) {
                continue;
            }
            // Tags interactType in ext before the expiry check, so skipped messages are tagged
            // too.
            setInterActMsgTypeExt(msg);
            long lastPullTime = ValueUtil.getLong(ext, "KEY_EXT_LIKE_STATUS_PULLED_TIME", 0);
            long currentTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
            long expireTime = 0;
            // The default of Long.MAX_VALUE means a message pulled once is never pulled again
            // unless configured. If parsing fails, expireTime stays 0 and every pulled message is
            // fetched again. Example: expiry 60000, last pull 1000, now 50000 gives a gap of
            // 49000, which is under 60000, so the message is skipped.
            try {
                expireTime = Long.parseLong(ConfigManager.getInstance().getConfigCenter().getBusinessConfig("pulledLikeExpireTime", String.valueOf(Long.MAX_VALUE)));
            } catch (Exception e) {

            }
            //如果拉取过，并在过期时间内，不用重新拉取
            if (lastPullTime > 0 && (currentTime - lastPullTime) < expireTime) {
                continue;
            }
            messages.add(msg);
        }
        //请求点赞数据，且保存到ext
        if (!messages.isEmpty()) {
            // No request is made when every message is filtered out.
            handleCurrentMsgsLiked(map, conversation.getConversationIdentifier(), messages);
        }
    }

    /**
     * 将已带首次点赞提示标记的消息重置为不再提示
     */
    private void handleLikeTipsMsgs(List<Message> messageList) {
        // Clears first-like tip flags already on the given messages, so a tip persisted by an
        // earlier pull is turned off when those messages come through again. The ext update writes
        // false for just that key.
        List<Message> messages = new ArrayList<>(messageList.size());
        for (Message msg : messageList) {
            Map<String, Object> ext = msg.getExt();
            if (ext == null || ext.isEmpty()) {
                continue;
            }
            if (ValueUtil.getBoolean(ext, "KEY_SHOW_FIRST_LIKE_TIPS")) {
                messages.add(msg);
            }
        }

        List<MessageUpdateData> updateList = new ArrayList<>();
        for (Message item : messages) {
            MessageUpdateData updateData = new MessageUpdateData();
            updateData.setCode(item.getCode());
            updateData.setConversationCode(item.getConversationCode());
            Map<String, Object> value = new HashMap<>();
            value.put("KEY_SHOW_FIRST_LIKE_TIPS", false);
            updateData.setUpdateValue("ext", value);
            updateList.add(updateData);
        }
        IMessageServiceFacade messageService = GlobalContainer.getInstance()
                .get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc")
                .getMessageService();
        // updateMessage is called even when no message carried the flag, with an empty list.
        if (messageService != null) {
            messageService.updateMessage(updateList, null, new DataCallback<List<MessageUpdateData>>() {
                @Override
                public void onData(List<MessageUpdateData> data) {
                    MessageLog.d(TAG, ">>>>>>> handleLikeTipsMsgs updateMessage success");
                }

                @Override
                public void onError(String errorCode, String errorMessage, Object postData) {
                    MessageLog.d(TAG, "handleLikeTipsMsgs updateMessage errorCode" + errorCode + errorMessage);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Writes an interactType code into ext in place, using 102 to "1", 105 to "2" and 111 to "3".
     * Other types, and messages with a null or empty ext, are returned unchanged.
     */
    private Message setInterActMsgTypeExt(Message msg) {
        if (msg == null) {
            return null;
        }
        Map<String, Object> ext = msg.getExt();
        String interactType = null;
        if (ext == null || ext.isEmpty()) {
            return msg;
        }
        int msgType = msg.getMsgType();
        switch (msgType) {
            case 102:
                interactType = "1";
                break;
            case 105:
                interactType = "2";
                break;
            case 111:
                interactType = "3";
                break;
        }
        if (!TextUtils.isEmpty(interactType)) {
            ext.put("interactType", interactType);
        }
        return msg;
    }

    /**
     * The callback is never invoked, and the message list is not changed apart from the
     * interactType tags written into ext.
     */
    @Override
    public void dealMessageRes(Map<String, Object> map, Conversation conversation, List<Message> messageList, IMessageResCallBack callBack) {
        MessageLog.d(TAG,">>>>>>>>start dealMessageRes LikeMsgTypeSupportMessageResProcessor>>>>>>>");
        if (messageList == null || messageList.isEmpty() || conversation == null) {
            MessageLog.e(TAG,">>>>>messageList or conversation is null");
            return;
        }
        // Only group conversations are handled, with the entity type compared case-insensitively.
        if (!"G".equalsIgnoreCase(conversation.getConversationIdentifier().getEntityType())) {
            MessageLog.e(TAG,">>>>>ENTITY_TYPE_GROUP Not Handled....");
            return;
        }
        // 点赞相关
        handleLikeMsgs(messageList, map, conversation);
        // This runs synchronously, while the pull in handleLikeMsgs is still pending, so it reads
        // the flags as they were before this pass.
        handleLikeTipsMsgs(messageList);

    }
}
