/*
 * Response wrapper for the detail call. getData overrides the base accessor to return the typed
 * payload, which stays null until setData is called.
 */
package com.taobao.message.uibiz.goods.remote;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoDetailGetdetailResponse extends BaseOutDo {
    private MtopTaobaoDetailGetdetailResponseData data;

    @Override
    public MtopTaobaoDetailGetdetailResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoDetailGetdetailResponseData data) {
        this.data = data;
    }
}
