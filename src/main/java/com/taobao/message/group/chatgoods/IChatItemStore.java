package com.taobao.message.group.chatgoods;

import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * Source of the chat goods page: the goods messages shared in a conversation and their like counts.
 */
public interface IChatItemStore {

    void getShareMsgs(String userId, String targetId, DataCallback callback);

    void getItemsLikeCount(List<String> codeList, DataCallback<Map<String, LikeItem>> callback);
}
