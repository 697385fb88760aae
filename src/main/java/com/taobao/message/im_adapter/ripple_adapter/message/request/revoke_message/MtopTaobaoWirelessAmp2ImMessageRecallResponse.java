/*
 * Wraps the recall result. The covariant getData returns the stored
 * MtopTaobaoWirelessAmp2ImMessageRecallResponseData, which is null until setData is called.
 */
package com.taobao.message.im_adapter.ripple_adapter.message.request.revoke_message;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImMessageRecallResponse extends BaseOutDo {
    private MtopTaobaoWirelessAmp2ImMessageRecallResponseData data;

    @Override
    public MtopTaobaoWirelessAmp2ImMessageRecallResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoWirelessAmp2ImMessageRecallResponseData data) {
        this.data = data;
    }
}
