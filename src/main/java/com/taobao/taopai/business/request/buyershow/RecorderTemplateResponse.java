/*
 * mtop output object whose data field carries the RecorderTemplateData.
 */
package com.taobao.taopai.business.request.buyershow;

import mtopsdk.mtop.domain.BaseOutDo;

public class RecorderTemplateResponse extends BaseOutDo {

    private RecorderTemplateData data;

    @Override
    public RecorderTemplateData getData() {
        return data;
    }

    public void setData(RecorderTemplateData data) {
        this.data = data;
    }
}
