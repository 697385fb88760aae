/*
 * Contract for loading goods data, either asynchronously through a callback or directly from a
 * cache keyed by one id.
 */
package com.taobao.message.datasdk.ext.wx.goods;

import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.kit.tools.callback.RequestCallback;

public interface IGoodService {
    /**
     * Prefix for an item page link, ending in the equals sign so an item id can be appended
     * directly.
     */
    public static final String BASEURL = "http://item.taobao.com/item.htm?id=";

    public String getBaseUrl();

    public void listGoods(String ids, RequestCallback callback);

    public Goods listGoodsFromCache(String id);
}
