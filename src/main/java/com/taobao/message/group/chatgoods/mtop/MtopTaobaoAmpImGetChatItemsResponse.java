/*
 * Response body of the chat items call: a map from each queried code to its LikeItem, returned by
 * getData.
 */
package com.taobao.message.group.chatgoods.mtop;

import com.taobao.message.group.chatgoods.LikeItem;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGetChatItemsResponse extends BaseOutDo {
    private Map<String, LikeItem> data;

    @Override
    public Map<String, LikeItem> getData() {
        return data;
    }

    public void setData(Map<String, LikeItem> data) {
        this.data = data;
    }

}
