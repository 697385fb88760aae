/*
 * Subclass of BaseOutDo whose getData override narrows the return type to the command rebase
 * payload held in the data field.
 */
package com.taobao.message.im_adapter.sync_adapter.request.command;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopComTaobaoWirelessAmp2CommandSyncRebaseResponse extends BaseOutDo {

    private MtopComTaobaoWirelessAmp2CommandSyncRebaseResponseData data;

    @Override
    public MtopComTaobaoWirelessAmp2CommandSyncRebaseResponseData getData() {
        return this.data;
    }

    public void setData(MtopComTaobaoWirelessAmp2CommandSyncRebaseResponseData data) {
        this.data = data;
    }
}
