/*
 * Typed payload of the detail response. It holds price and item parts, a seller and an array of
 * dynamic detail entries, and every field stays null until its setter runs.
 */
package com.taobao.message.uibiz.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoDetailGetdetailResponseData implements IMTOPDataObject {
    private DetailPrice price = null;
    private DetailItem item = null;

    private Seller seller;

    /**
     * Returns the stored array itself, not a copy, so changes to its elements are visible through
     * this object.
     */
    public DynamicDetailData[] getApiStack() {
        return apiStack;
    }

    public void setApiStack(DynamicDetailData[] apiStack) {
        this.apiStack = apiStack;
    }

    private DynamicDetailData[] apiStack;



    public DetailPrice getPrice() {
        return price;
    }

    public void setPrice(DetailPrice price) {
        this.price = price;
    }

    public DetailItem getItem() {
        return item;
    }

    public void setItem(DetailItem item) {
        this.item = item;
    }


    public Seller getSeller() {
        return seller;
    }

    public void setSeller(final Seller seller) {
        this.seller = seller;
    }
}
