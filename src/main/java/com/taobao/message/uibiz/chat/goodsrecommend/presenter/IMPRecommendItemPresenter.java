/*
 * Presenter contract for three remote actions on a goods item: loading its detail, adding it to a
 * collection and cancelling that collection. Each action has a success and a failure callback that
 * take the same item.
 */
package com.taobao.message.uibiz.chat.goodsrecommend.presenter;

import com.taobao.message.uibiz.chat.goodsrecommend.model.GoodsItem;

public interface IMPRecommendItemPresenter {
    void loadGoodsItemDetail(GoodsItem item);
    void loadGoodsItemDetailSuccess(GoodsItem item);
    void loadGoodsItemDetailFailed(GoodsItem item);

    void addCollection(GoodsItem item);
    void addCollectionSuccess(GoodsItem item);
    void addCollectionFailed(GoodsItem item);

    void cancelCollection(GoodsItem item);
    void cancelCollectionSuccess(GoodsItem item);
    void cancelCollectionFailed(GoodsItem item);
}
