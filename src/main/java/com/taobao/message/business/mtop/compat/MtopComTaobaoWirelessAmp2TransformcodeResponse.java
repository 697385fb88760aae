/*
 * Wraps the reply to the transform-code request by extending BaseOutDo and holding the payload
 * object in data, which is null until setData runs.
 */
package com.taobao.message.business.mtop.compat;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopComTaobaoWirelessAmp2TransformcodeResponse extends BaseOutDo {
    private MtopComTaobaoWirelessAmp2TransformcodeResponseData data;


    public MtopComTaobaoWirelessAmp2TransformcodeResponseData getData() {
        return this.data;
    }

    public void setData(MtopComTaobaoWirelessAmp2TransformcodeResponseData data) {
        this.data = data;
    }

}
