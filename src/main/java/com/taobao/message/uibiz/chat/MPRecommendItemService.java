/*
 * Service contract for recommended goods: loading an item's details and adding or cancelling its
 * collection, each handing a GoodsItem back through a data callback.
 */
package com.taobao.message.uibiz.chat;

import com.taobao.message.uibiz.chat.goodsrecommend.model.GoodsItem;
import com.taobao.message.uikit.callback.DataCallback;

/**
 * Desc: 获取商品信息以及收藏
 */
public interface MPRecommendItemService {
    void loadGoodsItemDetail(GoodsItem item, DataCallback<GoodsItem> callback);

    void addCollection(GoodsItem item, DataCallback<GoodsItem> callback);

    void cancelCollection(GoodsItem item, DataCallback<GoodsItem> callback);
}
