package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.daldafen.request.FetchGoodsResultModel;

import java.io.Serializable;

/**
 * A goods item of the seller's list, as the goods list request returns it; selected is the
 * user's choice on the binding page. Serializable so a selection travels in an Intent extra.
 */
public class GoodsListItemModel implements Serializable {

    public String itemId;

    public String title;

    public String picUrl;

    public String category;

    public boolean selected;

    public GoodsListItemModel(FetchGoodsResultModel.GoodsItemDTO item) {
        this.itemId = item.itemId;
        this.title = item.title;
        this.picUrl = item.picUrl;
        this.category = item.category;
    }
}
