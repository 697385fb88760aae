/*
 * Response wrapper for the event-submit API; getData narrows BaseOutDo's payload to the empty
 * response data type. BaseEventService's success path does not read it.
 */
package com.taobao.message.service.base.event.req;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopComTaobaoWirelessAmp2MessageboxEventSubmitResponse extends BaseOutDo {

    private MtopComTaobaoWirelessAmp2MessageboxEventSubmitResponseData data;

    @Override
    public MtopComTaobaoWirelessAmp2MessageboxEventSubmitResponseData getData() {
        return data;
    }

    public void setData(MtopComTaobaoWirelessAmp2MessageboxEventSubmitResponseData data) {
        this.data = data;
    }
}
