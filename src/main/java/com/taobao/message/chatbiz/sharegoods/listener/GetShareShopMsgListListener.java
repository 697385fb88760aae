package com.taobao.message.chatbiz.sharegoods.listener;

import com.taobao.tao.msgcenter.ShopCard;

import java.util.List;

/**
 * A page of favourite shops to share: the shops, the time the next page starts at and whether it
 * was the last ("true").
 */
public interface GetShareShopMsgListListener {

    void onTimeSuccess(List<ShopCard> list, long endTime, String isEnd);

    void onError(int code, String errorMsg);
}
