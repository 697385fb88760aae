/*
 * Wraps the reply to the delete call, exposing its payload through a getData override that narrows
 * the return type to the delete response data type so callers need no cast.
 */
package com.taobao.message.adapter.imba.message.deletemsg;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmpImbaMessageMsgidsDelResponse extends BaseOutDo {
    private MtopTaobaoWirelessAmpImbaMessageMsgidsDelResponseData data;

    @Override
    public MtopTaobaoWirelessAmpImbaMessageMsgidsDelResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoWirelessAmpImbaMessageMsgidsDelResponseData data) {
        this.data = data;
    }
}
