/*
 * Typed response for the rebase call: getData narrows the base class return type, so
 * GroupRebaseBusiness reads the page payload directly and treats a null data as an error.
 */
package com.taobao.message.group_adapter.sync_adapter.business.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImGroupRebaseResponse extends BaseOutDo {

    private MtopTaobaoWirelessAmp2ImGroupRebaseResponseData data;


    @Override
    public MtopTaobaoWirelessAmp2ImGroupRebaseResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoWirelessAmp2ImGroupRebaseResponseData data) {
        this.data = data;
    }
}
