/*
 * Wraps the delete call's result. The data field holds a
 * MtopTaobaoWirelessAmp2ImMessageDeleteResponseData and stays null until setData runs.
 */
package com.taobao.message.im_adapter.ripple_adapter.message.request.delete_message;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImMessageDeleteResponse extends BaseOutDo {
    private MtopTaobaoWirelessAmp2ImMessageDeleteResponseData data;

    @Override
    public MtopTaobaoWirelessAmp2ImMessageDeleteResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoWirelessAmp2ImMessageDeleteResponseData data) {
        this.data = data;
    }
}
