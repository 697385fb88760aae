/*
 * Overwrites a ChatIntentContext's routing fields with those of the conversation loaded for it,
 * and records how long that load took. Values from the conversation's identifier replace the
 * parsed bizType, entityType, targetType and targetId, and for "im_bc" conversations a missing
 * nick is filled in.
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.os.SystemClock;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.utils.ExtraUtils;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import io.reactivex.functions.Consumer;

/**
 * Update parameters from Conversation
 */
public class UpdateParamsFromConversationConsumer implements Consumer<ChatIntentContext> {
    private final String TAG = "UpdateParams";
    @Override
    public void accept(ChatIntentContext context) throws Exception {
        if (context.contextMap.containsKey("startLoadConversationTime")) {
            // The start key is removed once read, so a second pass over the same context adds no
            // new duration.
            long startLoadConversationTime = (long) context.contextMap.remove("startLoadConversationTime");
            long chatLoadConversation = SystemClock.uptimeMillis() - startLoadConversationTime;
            context.contextMap.put("chatLoadConversation", chatLoadConversation);
        }
        if (context.conversation != null) {
            ConversationIdentifier conversationIdentifier = context.conversation.getConversationIdentifier();
            if (conversationIdentifier != null) {
                try {
                    // A non-numeric biz type is logged and the previously parsed bizType is kept;
                    // the other fields are still copied.
                    context.bizType = Integer.parseInt(conversationIdentifier.getBizType());
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageLog.e(TAG, e);
                }
                context.entityType = conversationIdentifier.getEntityType();
                Target target = conversationIdentifier.getTarget();
                if (target != null) {
                    context.targetType = target.getTargetType();
                    context.targetId = target.getTargetId();
                }

                if (TextUtils.equals(context.conversation.getChannelType(), "im_bc")) {
                    // A nick passed in the launch parameters wins over the one read from the
                    // conversation.
                    if (android.text.TextUtils.isEmpty(context.targetNick)) {
                        context.targetNick = ExtraUtils.getImPassNick(context.identifier, context.conversation);
                    }
                    MessageLog.e(TAG, " nick :" + context.targetNick + " identifier " + context.identifier + " " + context.targetId);
                }
            }

        }

    }
}
