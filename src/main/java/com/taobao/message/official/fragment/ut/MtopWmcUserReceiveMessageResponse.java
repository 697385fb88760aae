/*
 * Wraps the reply to that call; the getData override returns whatever setData last stored, or null
 * if it was never called.
 */
package com.taobao.message.official.fragment.ut;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopWmcUserReceiveMessageResponse extends BaseOutDo {
    private MtopWmcUserReceiveMessageResponseData data;
    @Override
    public MtopWmcUserReceiveMessageResponseData getData() {
        return this.data;
    }
    public void setData(MtopWmcUserReceiveMessageResponseData data) {
        this.data = data;
    }

}
