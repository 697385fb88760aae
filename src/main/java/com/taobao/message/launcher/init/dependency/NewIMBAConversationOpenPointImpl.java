package com.taobao.message.launcher.init.dependency;

import android.text.TextUtils;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.init.dependency.topic.NewMessageTopicHelper;
import com.taobao.message.launcher.init.dependency.topic.NewMessageTopicManager;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * IMBA 会话拉取宿主扩展点
 */

public class NewIMBAConversationOpenPointImpl extends NewBaseConversationOpenPoint {
    private static final String TAG = "IConversationOpenPoint";
    /**
     * 未计算的消息数
     */
    private static final String KEY_UNCALC_UNREAD_NUM_MESSAGES = "unCalcUnreadNumMessages";

    private String mIdentifier;
    private String mChannelType;

    /**
     * old topic switch
     */
    public static volatile boolean sDemoteTopic = false;

    public NewIMBAConversationOpenPointImpl(final String identify, String channelType) {
        super(identify, channelType);
        this.mIdentifier = identify;
        this.mChannelType = channelType;

    }

    @Override
    public Map<String, Object> handleNewMessages(Conversation conversation, List<Message> messages) {


        Map<String, Object> retMap = super.handleNewMessages(conversation, messages);
        if (retMap == null) {
            retMap = new HashMap<>();
        }

        if (conversation == null || CollectionUtil.isEmpty(messages)) {
            //fast check;
            return retMap;
        }

        List<MsgCode> unCalcUnreadMessageIds = new ArrayList<>();

        if (!sDemoteTopic && conversation.getConversationContent() != null) {
            handleReplaceMessages(conversation, messages, unCalcUnreadMessageIds);
        }


        retMap.put(KEY_UNCALC_UNREAD_NUM_MESSAGES, unCalcUnreadMessageIds);
        return retMap;
    }

    /**
     * handle replace message
     */
    private void handleReplaceMessages(Conversation conversation, List<Message> messages, List<MsgCode> unCalcUnreadMessageIds) {
        long startTime = Env.isDebug() ? System.currentTimeMillis() : 0;

        HashMap<MsgCode, Boolean> codeReplaceMap = new HashMap<>(4);
        NewMessageTopicManager manager = GlobalContainer.getInstance().get(NewMessageTopicManager.class, mIdentifier, mChannelType);
        long readOffsetTime = conversation.getConversationContent().getReadOffsetTime();
        final Set<String> topicSet = new HashSet<>(1);

        for (Message message : messages) {
            String topic = NewMessageTopicHelper.getTopic(message);

            if (topicSet.contains(topic)) {
                codeReplaceMap.put(message.getCode(), false);
                continue;
            }

            int r = -1;
            try {
                r = manager.compareTopicLastTime(topic, readOffsetTime);
            } catch (Exception e) {
                MessageLog.e(TAG, "compareTopicLastTime|" + e.toString());
            }

            if (r > 0) {
                codeReplaceMap.put(message.getCode(), false);
            } else {
                if (!TextUtils.isEmpty(topic)) {
                    topicSet.add(topic);
                }
            }
        }

        try {
            manager.saveFromMessage(messages);
        } catch (Exception e) {
            MessageLog.e(TAG, "saveFromMessage|" + e.toString());
        }

        for (Map.Entry<MsgCode, Boolean> entry : codeReplaceMap.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (!entry.getValue()) {
                unCalcUnreadMessageIds.add(entry.getKey());
            }
        }

        if (Env.isDebug()) {
            MessageLog.d(TAG,"checkUnreadMessage|"+(System.currentTimeMillis()-startTime)+"|"+messages.size());
        }
    }

}
