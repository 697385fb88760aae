package com.taobao.txp.new_msg.presenter;

import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationContent;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.txp.new_msg.MsgCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The session list's figures for the mini-app bridge: the total unread count and one
 * conversation's summary, read from the local conversations of the logged-in account ("result" is
 * 1 when found, 0 otherwise).
 */
public class TxpSessionPresenter {
    private static final String DATA_SOURCE = "im_cc";

    private static ConversationService conversations() {
        DataSDKService sdk = GlobalContainer.getInstance().get(DataSDKService.class,
                TaoIdentifierProvider.getIdentifier(), DATA_SOURCE);
        return sdk == null ? null : sdk.getConversationService();
    }

    private interface ListHandler {
        void onList(List<Conversation> list);
    }

    private static void listAll(final MsgCallback callback, final ListHandler handler) {
        ConversationService service = conversations();
        if (service == null) {
            callback.onData(result(0));
            return;
        }
        service.listAllConversation(FetchStrategy.FORCE_LOCAL, null, null, new DataCallback<Result<List<Conversation>>>() {
            @Override
            public void onData(Result<List<Conversation>> data) {
                handler.onList(data == null ? null : data.getData());
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorObj) {
                callback.onData(result(0));
            }
        });
    }

    public static void getTotalUnreadNumber(final MsgCallback callback) {
        listAll(callback, list -> {
            int total = 0;
            if (list != null) {
                for (Conversation c : list) {
                    if (c != null && c.getConvContent() != null) {
                        total += c.getConvContent().getUnReadNumber();
                    }
                }
            }
            JSONObject out = new JSONObject();
            put(out, "result", total);
            callback.onData(out);
        });
    }

    public static void getConversationContent(final String conversationId, final MsgCallback callback) {
        listAll(callback, list -> {
            Conversation found = null;
            if (list != null && conversationId != null) {
                for (Conversation c : list) {
                    if (c != null && c.getConversationIdentifier() != null
                            && c.getConversationIdentifier().getTarget() != null
                            && conversationId.equals(c.getConversationIdentifier().getTarget().getTargetId())) {
                        found = c;
                        break;
                    }
                }
            }
            if (found == null) {
                callback.onData(result(0));
                return;
            }
            JSONObject out = result(1);
            ConversationContent content = found.getConvContent();
            if (content != null) {
                put(out, "avatarURL", content.getHeadUrl());
                put(out, "displayName", content.getConvName());
                put(out, "unread", content.getUnReadNumber());
                if (content.getMsgSummary() != null) {
                    put(out, "content", content.getMsgSummary().getContent());
                    put(out, "time", content.getMsgSummary().getMessageTime());
                }
            }
            put(out, "reminderType", found.getRemindType());
            callback.onData(out);
        });
    }

    private static JSONObject result(int result) {
        JSONObject out = new JSONObject();
        put(out, "result", result);
        return out;
    }

    private static void put(JSONObject out, String key, Object value) {
        try {
            out.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
