/*
 * Holds the data part of the goods list response and returns it from getData with the narrower
 * FetchGoodsResultModel type.
 */
package com.taobao.taopai.business.daldafen.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class FetchGoodsListResponse extends BaseOutDo {
    public FetchGoodsResultModel data;

    public void setData(FetchGoodsResultModel data) {
        this.data = data;
    }

    @Override
    public FetchGoodsResultModel getData() {
        return data;
    }
}
