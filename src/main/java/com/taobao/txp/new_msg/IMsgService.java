/*
 * Boot service of the messaging feature. The content and unread-count queries return nothing and
 * deliver their result later through a MsgCallback.
 */
package com.taobao.txp.new_msg;

import android.content.Context;
import com.daldafen.lite.module.core.boot.IService;

/**
 * 消息服务：会话列表、聊天页、未读数
 */
public interface IMsgService extends IService {

    void testCreateGroup();

    void startWeexAlphaBgActivity(Context context, String weexUrl);

    void onAccsData(String data);

    void getConversationContent(String conversationId, MsgCallback callback);

    void getTotalUnreadNumber(MsgCallback callback);

    void openSessionActivity();

    void openTxpChatActivity(Context context, String newChatUrl);
}
