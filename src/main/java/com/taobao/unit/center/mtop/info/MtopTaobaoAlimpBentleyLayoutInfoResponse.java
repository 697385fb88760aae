/*
 * The typed answer of the layout info call; getData narrows BaseOutDo's result to the data object
 * that holds the asked layout's model.
 */
package com.taobao.unit.center.mtop.info;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer of mtop.taobao.alimp.bentley.layout.info.
 */
public class MtopTaobaoAlimpBentleyLayoutInfoResponse extends BaseOutDo {
    private MtopTaobaoAlimpBentleyLayoutInfoResponseData data;

    @Override
    public MtopTaobaoAlimpBentleyLayoutInfoResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoAlimpBentleyLayoutInfoResponseData data) {
        this.data = data;
    }
}
