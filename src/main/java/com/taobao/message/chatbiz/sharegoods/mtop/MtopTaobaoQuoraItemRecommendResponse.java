/*
 * Response wrapper whose getData overrides BaseOutDo's to return the typed recommend payload, null
 * until setData is called.
 */
package com.taobao.message.chatbiz.sharegoods.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoQuoraItemRecommendResponse extends BaseOutDo {
    private MtopTaobaoQuoraItemRecommendResponseData data;

    @Override
    public MtopTaobaoQuoraItemRecommendResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoQuoraItemRecommendResponseData data) {
        this.data = data;
    }
}
