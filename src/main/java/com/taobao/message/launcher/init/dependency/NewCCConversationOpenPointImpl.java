/*
 * Extends the base conversation open point so that each batch of new messages also records the
 * newest message that liked one of the current user's messages. The current user id comes from the
 * identity's account at construction and is compared against the ext fields srcMsgUserId and
 * likeUserId. handleNewMessages lets the base class build the command map first, then adds
 * likeMessageId to the same convExtLocal map that was returned.
 */
package com.taobao.message.launcher.init.dependency;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCCConversationOpenPointImpl extends NewBaseConversationOpenPoint {
    private static final String TAG = "IConversationOpenPoint";
    private String mUserId;
    public static volatile boolean sDemoteTopic;

    public NewCCConversationOpenPointImpl(String identity, String identityType) {
        super(identity, identityType);
        IAccount account = AccountContainer.getInstance().getAccount(identity);
        // Stored as a string so it can be compared with the string ext fields through
        // TextUtils.equals.
        mUserId = String.valueOf(account.getUserId());
    }


    /**
     * Finds the like-me message with the largest send time. For send times 100, 300 and 200, the
     * message at 300 is chosen and its messageId is written under "likeMessageId".
     */
    private void handleLikeMessages(List<Message> messages, Map<String, Object> commands) {
        Message tempMessage = null;
        long lastLikeMessageTime = -1;
        for (Message item : messages) {
            if (isLikeMeMessage(item)) {
                // The comparison is strict, so among equal send times the earliest in list order
                // is kept. The start value of -1 lets any non-negative time qualify.
                if (item.getSendTime() > lastLikeMessageTime) {
                    lastLikeMessageTime = item.getSendTime();
                    tempMessage = item;
                }
            }
        }
        if (tempMessage != null) {
            MsgCode code = tempMessage.getCode();
            // Nothing is written when the chosen message has no code or an empty messageId.
            if (code != null && !TextUtils.isEmpty(code.getMessageId())) {
                commands.put("likeMessageId", tempMessage.getCode().getMessageId());
            }
        }

    }

    private boolean isLikeMeMessage(Message message) {
        if (message != null && !CollectionUtil.isEmpty(message.getExt())) {
            String msgUserId = ValueUtil.getString(message.getExt(), "srcMsgUserId");
            String likeUserId = ValueUtil.getString(message.getExt(), "likeUserId");
            // The message must be about the current user's message and the liker must be someone
            // else, so the user liking their own message does not count.
            if (TextUtils.equals(msgUserId, mUserId) && !TextUtils.equals(likeUserId, mUserId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * handleNewMessage
     *
     * @param conversation
     * @param messages
     */
    @Override
    public Map<String, Object> handleNewMessages(Conversation conversation, List<Message> messages) {
        Map<String, Object> cmds = super.handleNewMessages(conversation, messages);
        if (cmds == null) {
            cmds = new HashMap<>();
            cmds.put(KEY_CONV_EXT_LOCAL, new HashMap<>());
        }
        Object convExtObj = cmds.get(KEY_CONV_EXT_LOCAL);
        Map<String, Object> convExtLocalMap = new HashMap<>();
        // This is the same map object that cmds holds, so handleLikeMessages' writes appear in the
        // returned commands.
        if (convExtObj instanceof Map) {
            convExtLocalMap = (Map<String, Object>) convExtObj;
        }

        //解析是否有赞我的消息
        if (conversation != null && !CollectionUtil.isEmpty(messages)) {
            handleLikeMessages(messages, convExtLocalMap);
        }

        return cmds;
    }

}
