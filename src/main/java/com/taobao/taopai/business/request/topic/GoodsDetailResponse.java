package com.taobao.taopai.business.request.topic;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Gateway answer whose data is the goods detail model.
 */
public class GoodsDetailResponse extends BaseOutDo {
    public GoodsDetailModel data;

    @Override
    public GoodsDetailModel getData() {
        return data;
    }
}
