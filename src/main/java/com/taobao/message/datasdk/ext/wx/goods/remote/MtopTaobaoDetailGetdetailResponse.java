/*
 * Response wrapper that extends BaseOutDo and narrows getData to the detail response data type, so
 * callers need no cast.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoDetailGetdetailResponse extends BaseOutDo {

    /**
     * Null until setData is called.
     */
    private MtopTaobaoDetailGetdetailResponseData data;

    public void setData(MtopTaobaoDetailGetdetailResponseData data) {
        this.data = data;
    }

    @Override
    public MtopTaobaoDetailGetdetailResponseData getData() {
        return this.data;
    }

}
