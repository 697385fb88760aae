package com.taobao.message.uibiz.goods;

import com.taobao.message.service.inter.goods.model.Goods;
import com.taobao.message.service.inter.tool.callback.RequestCallback;

/**
 * Looks up goods (items) by id for the messaging screens.
 */
public interface IGoodService {

    void listGoods(String itemId, RequestCallback callback);

    /**
     * The cached item, or null (a lookup then starts to fill the cache).
     */
    Goods listGoodsFromCache(String itemId);
}
