/*
 * Wraps the send result. getData narrows the BaseOutDo return type to
 * MtopTaobaoWirelessAmp2ImMessageSendResponseData and returns null until setData runs.
 */
package com.taobao.message.im_adapter.ripple_adapter.message.request.send_message.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImMessageSendResponse extends BaseOutDo {
    private MtopTaobaoWirelessAmp2ImMessageSendResponseData data;

    @Override
    public MtopTaobaoWirelessAmp2ImMessageSendResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoWirelessAmp2ImMessageSendResponseData data) {
        this.data = data;
    }

}
