/*
 * Reply wrapper for the event-submit call: it extends BaseOutDo and holds its payload in data,
 * which is null until setData is called.
 */
package com.taobao.message.business.mtop.eventsubmit;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopComTaobaoWirelessAmp2EventSubmitResponse extends BaseOutDo {

    private MtopComTaobaoWirelessAmp2EventSubmitResponseData data;

    public MtopComTaobaoWirelessAmp2EventSubmitResponseData getData() {
        return data;
    }

    public void setData(MtopComTaobaoWirelessAmp2EventSubmitResponseData data) {
        this.data = data;
    }
}
