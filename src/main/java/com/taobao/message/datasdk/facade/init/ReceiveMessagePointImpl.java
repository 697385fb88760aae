/*
 * Decides whether a received message mentions everyone or mentions the signed-in account, so the
 * two checks can drive notification logic. Both methods apply the same gate first: they return
 * false when the message or its original data is null, when the conversation's identifier has an
 * entity type other than "G", or when the sender's target type and id equal the account's. A null
 * conversation or a missing identifier does not stop the check. Only after that gate is a
 * TextMsgBody parsed from the original data and its mention fields read.
 */
package com.taobao.message.datasdk.facade.init;

import android.text.TextUtils;

import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public class ReceiveMessagePointImpl {
    /**
     * Account that counts as "me"; its target type and user id are compared as decimal strings,
     * both to skip the account's own messages and to match mention targets.
     */
    private IAccount mAccount;

    public ReceiveMessagePointImpl(IAccount account) {
        this.mAccount = account;
    }

    public boolean isAtAllMessage(Conversation conversation, Message message) {
        if (message != null && message.getOriginalData() != null) {
            // Only a non-null identifier with a non-"G" entity type rejects the message, so a
            // message with no conversation is still checked.
            if (conversation != null && conversation.getConversationIdentifier() != null && !TextUtils.equals(conversation.getConversationIdentifier().getEntityType(), "G")) {
                return false;
            } else {
                // Concatenating with "" turns the account values into strings before comparing; a
                // sender matching on both type and id is the account itself, and its own message
                // never counts as a mention.
                if (message.getSender() != null && TextUtils.equals(message.getSender().getTargetType(), ("" + mAccount.getTargetType())) && TextUtils.equals(message.getSender().getTargetId(), ("" + mAccount.getUserId()))) {
                    return false;
                }
            }
            TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData());
            // The explicit all-members flag is checked first; failing that, a literal "#ALL" entry
            // in the plain user-id list also counts.
            if (textMsgBody.isAtAll()) {
                return true;
            }
            if (!CollectionUtil.isEmpty(textMsgBody.getAtUserIds())) {
                for (String s : textMsgBody.getAtUserIds()) {
                    if (TextUtils.equals("#ALL", s)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true if the parsed body names this account, first in the typed atids targets and
     * then in the plain atUserIds list; any miss, or any gate failure, yields false.
     */
    public boolean isAtMeMessage(Conversation conversation, Message message) {
        if (message != null && message.getOriginalData() != null) {
            if (conversation != null && conversation.getConversationIdentifier() != null && !TextUtils.equals(conversation.getConversationIdentifier().getEntityType(), "G")) {
                return false;
            } else {
                if (message.getSender() != null && TextUtils.equals(message.getSender().getTargetType(), ("" + mAccount.getTargetType())) && TextUtils.equals(message.getSender().getTargetId(), ("" + mAccount.getUserId()))) {
                    return false;
                }
            }
            //atids
            TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData());
            if (!CollectionUtil.isEmpty(textMsgBody.getAtids())) {
                for (Target target : textMsgBody.getAtids()) {
                    // A typed target matches only when both id and type equal the account's, e.g.
                    // id "42" with a different type is no match here.
                    if (TextUtils.equals(target.getTargetId(), String.valueOf(mAccount.getUserId()))
                        && TextUtils.equals(target.getTargetType(), String.valueOf(mAccount.getTargetType()))) {
                        return true;
                    }
                }
            }
            // The fallback list holds bare ids, so a match is on user id alone and the target type
            // is not checked.
            if (!CollectionUtil.isEmpty(textMsgBody.getAtUserIds())) {
                for (String s : textMsgBody.getAtUserIds()) {
                    if (TextUtils.equals(String.valueOf(mAccount.getUserId()), s)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
