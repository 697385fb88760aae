/*
 * Response wrapper whose getData overrides BaseOutDo's to return the time-based payload, which is
 * null until setData is called.
 */
package com.taobao.message.chatbiz.sharegoods.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopGetGoodsByTimeResponse extends BaseOutDo {
    private MtopGetGoodsByTimeResponseData data;

    @Override
    public MtopGetGoodsByTimeResponseData getData() {
        return data;
    }

    public void setData(MtopGetGoodsByTimeResponseData data) {
        this.data = data;
    }
}
